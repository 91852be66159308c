/*
 * Mutable record for one list row, shared by activities and VideosAdapter.
 */
package com.brinovo.OneLife;

public class Video {

	public String title;
	public String speaker;

	public long expectedSize;
	public int imgResource;
	// 0 = not downloaded, 1 = downloading, 2 = downloaded
	public int status;
	
	public int id;
}
