// Stand-in for the QQ SDK's Tencent (com.tencent.tauth), which no registry here serves:
// App only keeps a field of this type; no QQ sign-in or share is rebuilt.
package com.tencent.tauth;

public class Tencent {
}
