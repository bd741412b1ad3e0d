package com.ralrotor.history;

import com.ralrotor.bookmarks.BookmarksGetterSetter;

/**
 * One history row as the list shows it: the same id, title and url as a bookmark row.
 */
public class HistoryGetterSetter extends BookmarksGetterSetter {
}
