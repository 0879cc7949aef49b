/*
 * Declares the item, tag, like, favourite, search and comment endpoints, with paths relative to
 * the shared client's server_url, and exposes each as a static call. Every call creates the API
 * proxy from the handle's Retrofit and passes it to BaseRequest.enqueue along with a type label.
 * Calls whose answer is a plain BaseRep get a label ("great", "collect", "sub"), so one handle can
 * tell those answers apart. Calls with their own answer class pass null.
 */
package com.valneria.media.https.request;

import com.valneria.media.entity.BaseRep;
import com.valneria.media.entity.Content;
import com.valneria.media.entity.ContentList;
import com.valneria.media.entity.SubList;
import com.valneria.media.entity.TagList;
import com.valneria.media.utils.Handle;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Tags, items, likes, favourites, search and comments.
 */
public class ContentRequest extends BaseRequest {

	/**
	 * Paths have no leading slash, so Retrofit resolves them under the path of the configured base
	 * URL.
	 */
	interface Api {
		@GET("tag/list")
		Call<TagList> getTagList();

		@GET("content/list")
		Call<ContentList> getTagContentList(@Query("tagid") String id, @Query("page") int page, @Query("size") int size);

		@GET("content/detail")
		Call<Content> getTagContent(@Query("id") String id);

		@FormUrlEncoded
		@POST("content/great")
		Call<BaseRep> great(@Field("id") String id, @Field("uid") String uid);

		@FormUrlEncoded
		@POST("content/collect")
		Call<BaseRep> collect(@Field("id") String id, @Field("uid") String uid);

		@GET("user/collect")
		Call<ContentList> getUserCollectList(@Query("uid") String uid, @Query("page") int page, @Query("size") int size);

		@GET("content/search")
		Call<ContentList> searchContentList(@Query("keyword") String keyword, @Query("page") int page, @Query("size") int size);

		@GET("sub/list")
		Call<SubList> getContentSubList(@Query("id") String id, @Query("page") int page, @Query("size") int size);

		@FormUrlEncoded
		@POST("sub/add")
		Call<BaseRep> sub(@Field("id") String id, @Field("uid") String uid, @Field("content") String content);
	}

	/**
	 * Retrofit.create returns a new proxy on each call. Nothing is cached here.
	 */
	private static Api api(Handle handle) {
		return handle.retrofit().create(Api.class);
	}

	/**
	 * The label is null because a TagList answer is already told apart by its class.
	 */
	public static void getTagList(Handle handle) {
		enqueue(api(handle).getTagList(), null, handle);
	}

	/**
	 * page and size are passed to the server unchanged; nothing here checks their range.
	 */
	public static void getTagContentList(String id, int page, int size, Handle handle) {
		enqueue(api(handle).getTagContentList(id, page, size), null, handle);
	}

	public static void getTagContent(String id, Handle handle) {
		enqueue(api(handle).getTagContent(id), null, handle);
	}

	/**
	 * Likes the item, or takes the like back when the user has liked it
	 */
	public static void great(String id, String uid, Handle handle) {
		// The label "great" marks this BaseRep answer so the screen can tell it from the collect
		// and sub answers, which share the same class.
		enqueue(api(handle).great(id, uid), "great", handle);
	}

	public static void collect(String id, String uid, Handle handle) {
		enqueue(api(handle).collect(id, uid), "collect", handle);
	}

	public static void getUserCollectList(String uid, int page, int size, Handle handle) {
		enqueue(api(handle).getUserCollectList(uid, page, size), null, handle);
	}

	public static void searchContentList(String keyword, int page, int size, Handle handle) {
		enqueue(api(handle).searchContentList(keyword, page, size), null, handle);
	}

	public static void getContentSubList(String id, int page, int size, Handle handle) {
		enqueue(api(handle).getContentSubList(id, page, size), null, handle);
	}

	/**
	 * The comment text goes as a form field. The "sub" label tells this answer apart from the
	 * other BaseRep results.
	 */
	public static void sub(String id, String uid, String content, Handle handle) {
		enqueue(api(handle).sub(id, uid, content), "sub", handle);
	}
}
