/*
 * Shows one content item passed in the intent extra "content". initView asks for the full item,
 * and getContent renders its title, source, date and body as HTML in the WebView. getContent also
 * keeps the title, share link and a short text for sharing. The zan and fav marks are stored per
 * item and user in the "account" preferences: onCreate reads them, and toggleZan and toggleFav
 * flip them. The toggles also send requests whose replies reach getBaseRep or getError. share
 * offers three targets once the title and share link are known.
 */
package com.valneria.media.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valneria.media.R;
import com.valneria.media.entity.BaseRep;
import com.valneria.media.entity.Content;
import com.valneria.media.entity.NetError;
import com.valneria.media.https.request.ContentRequest;
import com.valneria.media.ui.base.BaseActivity;
import com.valneria.media.utils.AQuery;
import com.valneria.media.utils.ShareUtils;
import com.valneria.media.utils.StringUtils;
import com.valneria.media.utils.Subscribe;
import com.valneria.media.utils.logger.Logger;

public class ContentActivity extends BaseActivity {
	@BindView(R.id.webView)
	WebView webView;
	@BindView(R.id.tv_zan)
	TextView tv_zan;
	@BindView(R.id.tv_fav)
	TextView tv_fav;
	@BindView(R.id.tv_showMsg)
	TextView tv_showMsg;
	private String title;
	private String shareUrl;
	private String shareContent;
	private Content content;
	private boolean zan = false;
	private boolean fav = false;
	private Bitmap shareImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		content = (Content) getIntent().getSerializableExtra("content");
		if (getMediaApp().getUserData() != null) {
			SharedPreferences s=getSharedPreferences("account", Context.MODE_PRIVATE);
			// Keys combine item id, mark and uid: for example, item 12 and uid 7 give "12:zan:7",
			// so each user keeps separate marks. With no user, both marks stay false.
			zan=s.getBoolean(content.getId()+":zan:"+getMediaApp().getUserData().getUid(), false);
			fav=s.getBoolean(content.getId()+":fav:"+getMediaApp().getUserData().getUid(),false);	
		}

	}

	@Override
	protected void initView() {
		ContentRequest.getTagContent(content.getId(), this);
		// The comment count comes from the item passed in, not from the loaded reply.
		tv_showMsg.setText(String.format("查看评论(%s)", content.getSubcnt()));
		
		if (fav) {
			AQuery aq = new AQuery(this);
			aq.id(tv_fav).textColorId(R.color.cfb8537);
			aq.id(tv_fav).compoundDrawables(null, getResources().getDrawable(R.mipmap.fav_p), null, null);
		}
		if (zan) {
			AQuery aq = new AQuery(this);
			aq.id(tv_zan).textColorId(R.color.cfb3737);
			aq.id(tv_zan).compoundDrawables(null, getResources().getDrawable(R.mipmap.zan_p), null, null);
		}
		// The first image is fetched as a bitmap only for sharing. Until it arrives, or when there
		// is no image, shareImg stays null and is passed to weixinShare that way.
		if (!TextUtils.isEmpty(content.getImg1())) {
			Glide.with(this).load(content.getImg1()).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					shareImg = resource;
				}
			});
		}
		
	}

	@Subscribe
	public void getContent(Content content) {
		// An empty body is set to "" so the concatenation below does not print "null".
		// shareContent is then left as it was.
		if (TextUtils.isEmpty(content.getContent())) {
			content.setContent("");
		} else {
			String plainText = StringUtils.DelHTML(content.getContent());
			// The share text is the body with HTML removed, cut to 50 characters. A 120-character
			// text keeps characters 0 to 49, and a 30-character one stays whole.
			if (plainText.length() > 50) {
				shareContent = plainText.substring(0, 50);
			} else {
				shareContent = plainText;
			}

		}
		title = content.getTitle();
		shareUrl = content.getShareurl();

		// The placeholders #title#, #source# and #date# are filled by plain string replacement;
		// the date comes from ctime through getStandardDate.
		String htmlhead = "<h1 style='font-size: 24px; line-height: 140%;'>#title#</h1>\n"
				+ "<h2 style='margin: 10px 0; color: #9b9b9b; font-size: 14px; font-weight: 400;'>\n"
				+ "<span>来源：#source#</span> <span style='margin-left:20px;'>#date#</span> \n" + "</h2>";
		htmlhead = htmlhead.replace("#title#", content.getTitle());
		htmlhead = htmlhead.replace("#source#", content.getSource());
		htmlhead = htmlhead.replace("#date#", StringUtils.getStandardDate(content.getCtime()));
		String htmlbody = "<div style='word-wrap:break-word;'>";
		String htmla = htmlhead + htmlbody + content.getContent() + "</div>";
		webView.loadDataWithBaseURL(null, htmla, "text/html", "utf-8", null);

	}

	@Override
	@Subscribe
	public void getError(NetError netError) {
		super.getError(netError);
		Toast.makeText(this, netError.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Subscribe
	public void getBaseRep(BaseRep baseRep) {
		// Both replies are only logged; the marks were already changed and saved before the
		// request was sent.
		if (baseRep.getType().equals("great")) {
			Logger.d("点赞成功");
		}
		if (baseRep.getType().equals("collect")) {
			Logger.d("收藏成功");
		}
	}

	public void back(View view) {
		finish();
	}

	public void showMsg(View view) {
		Intent intent = new Intent(this, SubActivity.class);
		intent.putExtra("content", content);
		startActivity(intent);
	}

	public void toggleFav(View view) {
		// Without a user the mark is not changed, and the login screen opens instead.
		if (getMediaApp().getUserData() == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			SharedPreferences s=getSharedPreferences("account", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = s.edit();
			// The flag flips first, and the new value is saved and shown. Only turning fav on
			// sends collect; turning it off changes only the local mark.
			fav = !fav;
			if (fav) {
				editor.putBoolean(content.getId()+":fav:"+getMediaApp().getUserData().getUid(), true);
				AQuery aq = new AQuery(this);
				aq.id(tv_fav).textColorId(R.color.cfb8537);
				aq.id(tv_fav).compoundDrawables(null, getResources().getDrawable(R.mipmap.fav_p), null, null);
				// 请求
				ContentRequest.collect(content.getId(), getMediaApp().getUserData().getUid(), this);
			} else {
				editor.putBoolean(content.getId()+":fav:"+getMediaApp().getUserData().getUid(), false);
				AQuery aq = new AQuery(this);
				aq.id(tv_fav).textColorId(R.color.c888888);
				aq.id(tv_fav).compoundDrawables(null, getResources().getDrawable(R.mipmap.fav_n), null, null);
			}
			// apply() writes the preferences in the background, so the UI does not wait for
			// storage.
			editor.apply();
			
		}

	}

	public void toggleZan(View view) {
		if (getMediaApp().getUserData() == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			SharedPreferences s=getSharedPreferences("account", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = s.edit();
			// Unlike toggleFav, both directions send great to the server, with the same item id
			// and uid.
			zan = !zan;
			String uid = getMediaApp().getUserData().getUid();
			if (zan) {
				if (getMediaApp().getUserData() != null) {
					editor.putBoolean(content.getId()+":zan:"+uid, true);
				}
				AQuery aq = new AQuery(this);
				aq.id(tv_zan).textColorId(R.color.cfb3737);
				aq.id(tv_zan).compoundDrawables(null, getResources().getDrawable(R.mipmap.zan_p), null, null);
				// 请求
				ContentRequest.great(content.getId(), uid, this);
			} else {

				if (getMediaApp().getUserData() != null) {
					editor.putBoolean(content.getId()+":zan:"+uid, false);
				}
				AQuery aq = new AQuery(this);
				aq.id(tv_zan).textColorId(R.color.c888888);
				aq.id(tv_zan).compoundDrawables(null, getResources().getDrawable(R.mipmap.zan_n), null, null);
				// 请求
				ContentRequest.great(content.getId(), uid, this);
			}
			editor.apply();
		}
	}

	public void share(View view) {

		// title and shareUrl are set only by getContent, so before the item has loaded the tap
		// does nothing.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(shareUrl)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(new String[]{"微信好友", "朋友圈","微博"}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Items 0 and 1 pass 0 and 1 to weixinShare together with the share image and
					// text. Item 2 sends only the title and link to weiboShare.
					switch (which) {
					case 0:
						ShareUtils.weixinShare(ContentActivity.this, shareImg, 0, shareUrl, title, shareContent);
						break;
					case 1:
						ShareUtils.weixinShare(ContentActivity.this, shareImg, 1, shareUrl, title, shareContent);
						break;
					case 2:
						ShareUtils.weiboShare(ContentActivity.this, title, shareUrl);
						break;

					default:
						break;
					}
				}
			});
			builder.show();
		}

	}
}
