package com.example.yinleme.sjhf.bean;

import java.util.List;

/**
 * Single-purchase packages of index/package_single, in the same shape as PackageListBean.
 */
public class SinglePackageBean extends BaseSocketBean
{
    List<PackageListBean.Data> data;

    public List<PackageListBean.Data> getData() {
        return data;
    }
}
