package com.ralrotor.bookmarks;

/**
 * One bookmark row as the list shows it. The id is the row id as text.
 */
public class BookmarksGetterSetter {
	String id, title, url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
