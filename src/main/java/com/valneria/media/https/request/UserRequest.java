/*
 * Declares the account endpoints (login, register, verify codes, password reset, phone binding,
 * third-party login and avatar upload) and exposes each as a static call that goes through
 * BaseRequest.enqueue. Calls that answer with a User or an Avatar pass a null type label. Calls
 * that answer with a plain BaseRep pass "code", "findPwd" or "bind", so one handle can tell them
 * apart. The avatar upload is the only multipart request, and the others are form-encoded.
 */
package com.valneria.media.https.request;

import com.valneria.media.entity.Avatar;
import com.valneria.media.entity.BaseRep;
import com.valneria.media.entity.User;
import com.valneria.media.utils.Handle;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Login, register, verify codes, password, phone binding, third-party login and the avatar.
 */
public class UserRequest extends BaseRequest {

	/**
	 * Paths are relative to server_url, like ContentRequest's, and all of them use POST.
	 */
	interface Api {
		@FormUrlEncoded
		@POST("user/login")
		Call<User> login(@Field("phone") String phone, @Field("pwd") String pwd, @Field("tuiid") String tuiid);

		@FormUrlEncoded
		@POST("user/regist")
		Call<User> regist(@Field("phone") String phone, @Field("pwd") String pwd, @Field("nickname") String nickname, @Field("code") String code);

		@FormUrlEncoded
		@POST("user/code")
		Call<BaseRep> getVerifyCode(@Field("phone") String phone, @Field("type") String type);

		@FormUrlEncoded
		@POST("user/findpwd")
		Call<BaseRep> findPwd(@Field("phone") String phone, @Field("pwd") String pwd, @Field("code") String code);

		@FormUrlEncoded
		@POST("user/bind")
		Call<BaseRep> bindMobile(@Field("uid") String uid, @Field("pwd") String pwd, @Field("phone") String phone, @Field("code") String code);

		@FormUrlEncoded
		@POST("user/thirdlogin")
		Call<User> thirdLogin(@Field("thirdtype") String thirdtype, @Field("openid") String openid, @Field("nickname") String nickname,
							  @Field("avatar") String avatar, @Field("tuiid") String tuiid);

		/**
		 * In a multipart call, uid must be a RequestBody part and the file a named Part.
		 */
		@Multipart
		@POST("user/avatar")
		Call<Avatar> modifyUserInfo(@Part("uid") RequestBody uid, @Part MultipartBody.Part file);
	}

	private static Api api(Handle handle) {
		return handle.retrofit().create(Api.class);
	}

	/**
	 * tuiid, the push client id, goes with the login so the server can link the account to this
	 * device.
	 */
	public static void login(String phone, String pwd, String tuiid, Handle handle) {
		enqueue(api(handle).login(phone, pwd, tuiid), null, handle);
	}

	public static void regist(String phone, String pwd, String nickname, String code, Handle handle) {
		enqueue(api(handle).regist(phone, pwd, nickname, code), null, handle);
	}

	/**
	 * Sends a verify code: type "1" registers, "2" binds a phone, "3" finds the password
	 */
	public static void getVerifyCode(String phone, String type, Handle handle) {
		// The "code" label marks this bare BaseRep answer, which has no fields of its own beyond
		// code and errormsg.
		enqueue(api(handle).getVerifyCode(phone, type), "code", handle);
	}

	public static void findPwd(String phone, String pwd, String code, Handle handle) {
		enqueue(api(handle).findPwd(phone, pwd, code), "findPwd", handle);
	}

	public static void bindMobile(String uid, String pwd, String phone, String code, Handle handle) {
		enqueue(api(handle).bindMobile(uid, pwd, phone, code), "bind", handle);
	}

	/**
	 * Third-party login: the server finds or creates the user of this thirdtype and openid
	 */
	public static void thirdLogin(User user, Handle handle) {
		// Only thirdtype, openid, nickname, avatar and tuiid are read from the User, so a User
		// built by WXRequest without a uid is enough.
		enqueue(api(handle).thirdLogin(user.getThirdtype(), user.getOpenid(), user.getNickname(), user.getAvatar(),
				user.getTuiid()), null, handle);
	}

	/**
	 * Changes the avatar: uploads the image file as multipart "file"
	 */
	public static void modifyUserInfo(String uid, File file, Handle handle) {
		// The part is always sent as image/jpeg, whatever the file holds.
		RequestBody image = RequestBody.create(MediaType.parse("image/jpeg"), file);
		// The uid goes as a text/plain part. The image goes under the form name "file", with the
		// file's own name as the filename.
		enqueue(api(handle).modifyUserInfo(RequestBody.create(MediaType.parse("text/plain"), uid),
				MultipartBody.Part.createFormData("file", file.getName(), image)), null, handle);
	}
}
