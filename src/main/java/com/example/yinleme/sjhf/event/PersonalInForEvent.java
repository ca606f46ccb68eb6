package com.example.yinleme.sjhf.event;

/**
 * Posted after the account is deleted so that the personal-info screen closes.
 */
public class PersonalInForEvent {
}
