package com.zalmedor.kitaschool.data.model;

/**
 * A student in Unread's un_read list; same keys as a read entry.
 */
public class UnreadData extends UnreadReadData {
}
