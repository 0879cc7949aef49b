/*
 * Profile screen that shows the logged-in user's avatar and nickname and lets them change the
 * avatar through a capture or pick, crop and upload sequence. onResume redraws from
 * getMediaApp().getUserData(), where null means logged out and sends avatar and favourites taps to
 * LoginActivity. onActivityResult receives each step's bitmap, writes it as a timestamped JPEG
 * under external storage into tempFile, previews it with load_pic and sends tempFile to
 * UserRequest.modifyUserInfo. getAvatar then stores the returned avatar in the saved user data.
 */
package com.valneria.media.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.valneria.media.R;
import com.valneria.media.entity.Avatar;
import com.valneria.media.entity.NetError;
import com.valneria.media.entity.User;
import com.valneria.media.https.request.UserRequest;
import com.valneria.media.ui.base.BaseActivity;
import com.valneria.media.utils.ActionBarSet;
import com.valneria.media.utils.CircleTransform;
import com.valneria.media.utils.DataCleanManager;
import com.valneria.media.utils.FileUtils;
import com.valneria.media.utils.ImageUtils;
import com.valneria.media.utils.Subscribe;
import com.valneria.media.utils.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;

@ActionBarSet(
        title = "我的",
        homeAsUpEnabled = true
)
public class UserActivity extends BaseActivity {
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_change_avatar)
    TextView tvChangeAvatar;

    /**
     * File for the last image written by this screen; reset on every result so only a file written
     * during that result is uploaded.
     */
    private File tempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = getMediaApp().getUserData();
        if (user != null) {
            // The avatar is loaded from the stored user value and cut to a circle; load_pic uses
            // the same transform so the preview matches.
            Glide.with(this).load(user.getAvatar()).transform(new CircleTransform(this)).crossFade().into(ivAvatar);
            tvNickname.setText(user.getNickname());
            tvChangeAvatar.setText("修改头像");
        } else {
            tvChangeAvatar.setText("点击登录");
            tvNickname.setText("");
        }
    }

    public void setting(View view) {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    public void changeAvatar(View view) {
        // The choice dialog only opens for a logged-in user; otherwise the tap opens the login
        // screen.
        if (getMediaApp().getUserData() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            ImageUtils.takephoto(UserActivity.this);

                            break;
                        case 1:
                            ImageUtils.choicephoto(UserActivity.this);
                            break;
                    }
                }
            });
            builder.show();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled results and results without an Intent are dropped with nothing shown or
        // uploaded.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                Bitmap photo = null;
                tempFile = null;
                // Codes 1 and 2 take an incoming bitmap and pass it to startZoom, which saves it
                // and starts cropping; code 1 reads it from the returned Uri through
                // compressImage, or from the "data" extra when there is no Uri. Code 3 takes the
                // bitmap from the "data" extra and saves it without further cropping.
                switch (requestCode) {
                    case 1:
                        if (uri != null) {
                            photo = ImageUtils.compressImage(this, uri);
                            startZoom(photo);
                        } else {
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                photo = bundle.getParcelable("data");
                                startZoom(photo);
                            }
                        }

                        break;
                    case 2:
                        photo = data.getExtras().getParcelable("data");
                        startZoom(photo);
                        break;
                    case 3:
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            photo = bundle.getParcelable("data");
                            String path = "/" + System.currentTimeMillis() + ".jpg";
                            FileUtils.saveBitmapToFile(photo, path);
                            tempFile = new File(Environment.getExternalStorageDirectory() + path);
                        }
                        break;
                }
                // Whatever bitmap this result produced is shown at once, before any server
                // response.
                if (photo != null) {
                    load_pic(photo);
                }

                // tempFile is set by startZoom in codes 1 and 2 and directly in code 3, so a
                // request goes out whenever this result wrote a file.
                if (tempFile != null) {
                    UserRequest.modifyUserInfo(getMediaApp().getUserData().getUid(), tempFile, this);
                }
            }
        }


    }

    private void startZoom(Bitmap photo) {
        // The bitmap is written to disk first because the crop step is given a file Uri, not the
        // bitmap itself.
        tempFile = savePhoto(photo);
        Uri uri = Uri.fromFile(tempFile);
        ImageUtils.startPhotoZoom(uri, this);
    }

    private File savePhoto(Bitmap bitmap) {
        // The name is the current time in milliseconds, such as "/123456789.jpg"; the returned
        // File prefixes the external storage directory to that same relative path.
        String path = "/" + System.currentTimeMillis() + ".jpg";
        FileUtils.saveBitmapToFile(bitmap, path);
        return new File(Environment.getExternalStorageDirectory() + path);
    }

    //加载头像
    private void load_pic(Bitmap bm) {
        // Re-encodes the bitmap as JPEG at quality 100 into memory so Glide can load the bytes
        // with the circular transform.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        Glide.with(this).load(b).transform(new CircleTransform(this)).crossFade().into(ivAvatar);
    }
    @Subscribe
    public void getAvatar(Avatar avatar){
        Logger.d("修改头像成功");
        // The returned avatar is written into the cached user and then persisted, so the next
        // onResume loads the new value.
        getMediaApp().getUserData().setAvatar(avatar.getAvatar());
        getMediaApp().saveUserData(getMediaApp().getUserData());
    }

    @Subscribe
    @Override
    public void getError(NetError netError) {
        super.getError(netError);
        Toast.makeText(this, netError.getMessage(), Toast.LENGTH_SHORT).show();

    }

    public void fav(View view) {
        if (getMediaApp().getUserData() != null) {
            Intent intent = new Intent(this, FavActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    public void clean(View view) {
        // The toast is shown before cleanInternalCache runs.
        Toast.makeText(this, "清理完成", Toast.LENGTH_SHORT).show();
        DataCleanManager.cleanInternalCache(this);


    }
}
