package com.alnotix.android.common.event;

/**
 * Posted when the quote screen closes.
 */
public class QuoteClosedEvent {
}
