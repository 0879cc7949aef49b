/*
 * Turns server replies into objects for a Handle. enqueue runs a Retrofit call, tags the reply
 * with a type and passes it to handleObject. handleObject sends either the reply itself or a
 * NetError to the same handle. Any reply code other than 200 becomes a NetError carrying that
 * code, with a fixed message for known codes.
 */
package com.valneria.media.https.request;

import com.valneria.media.entity.BaseRep;
import com.valneria.media.entity.NetError;
import com.valneria.media.utils.Handle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseRequest {
	/**
	 * 判断服务器错误
	 */
	private static boolean hasError(BaseRep baseRep) {
		// Only exactly 200 counts as success, so other 2xx codes are treated as errors too.
		return baseRep.getCode() != 200;
	}

	/**
	 * 处理对象读取结果
	 */
	protected static void handleObject(BaseRep baseRep, Handle handle) {
		if (hasError(baseRep)) {
			NetError netError = new NetError();
			netError.setCode(baseRep.getCode());
			String errorMessage=baseRep.getErrormsg();
			// Known codes replace the server's errormsg with a fixed message: for example, 402
			// gives "手机号已注册". Any other code, such as 999, keeps the server text as received.
			switch (baseRep.getCode()) {
			case 301:
				errorMessage="参数错误";
				break;
			case 401:
				errorMessage="用户或密码错误";
				break;
			case 402:
				errorMessage="手机号已注册";
				break;
			case 403:
				errorMessage="您的账号已失效";
				break;
			case 404:
				errorMessage="用户密码错误";
				break;
			case 405:
				errorMessage="找回密码，验证码错误";
				break;
			case 406:
				errorMessage="用户注册，验证码错误";
				break;
			case 407:
				errorMessage="用户绑定手机号，验证码错误";
				break;
			case 408:
				errorMessage="用户不存在";
				break;
			case 501:
				errorMessage="未知的服务端错误";
				break;
			case 601:
				errorMessage="标签不存在";
				break;
			case 602:
				errorMessage="标签状态不可显示";
				break;
			case 701:
				errorMessage="内容不存在";
				break;
			case 702:
				errorMessage="内容已下线";
				break;
			case 703:
				errorMessage="评论内容存在敏感词";
				break;

			default:
				break;
			}
			netError.setMessage(errorMessage);
			handle.handleObject(netError);

		} else {
			handle.handleObject(baseRep);
		}
	}

	/**
	 * Sends the request: the answer goes to handleObject, with type set when one is given (an item keeps its own
	 * type); a failed call reaches the handle as a NetError
	 */
	protected static <T extends BaseRep> void enqueue(Call<T> call, final String type, final Handle handle) {
		// loading() fires before the call is queued, so the handle sees it ahead of any result.
		handle.loading();
		call.enqueue(new Callback<T>() {
			@Override
			public void onResponse(Call<T> call, Response<T> response) {
				T baseRep = response.body();
				// Retrofit leaves the body null for non-2xx HTTP replies, and such replies are
				// sent down the failure path.
				if (baseRep == null) {
					onFailure(call, new IllegalStateException("HTTP " + response.code()));
					return;
				}
				if (type != null) {
					baseRep.setType(type);
				}
				handleObject(baseRep, handle);
			}

			@Override
			public void onFailure(Call<T> call, Throwable t) {
				// The throwable is not used: every failure, including the null-body case, reaches
				// the handle with the same message and no code set.
				NetError netError = new NetError();
				netError.setMessage("网络错误");
				handle.handleObject(netError);
			}
		});
	}

}
