// The start (README): starts the stub server, launches the app through its manifest under Robolectric, prints
// what the first screen shows and writes a picture of it to target/start.png. Run by `mvn test -Dtest=AppStart`.
package com.valneria.stub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valneria.media.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		StubServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		RecyclerView tags = activity.findViewById(R.id.recyclerView_tag);
		ViewPager pager = activity.findViewById(R.id.pager_content);
		RecyclerView page = null;
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(getMainLooper()).idle();
			View current = pager.getChildCount() > 0 ? pager.getChildAt(0) : null;
			page = current == null ? null : (RecyclerView) current.findViewById(R.id.recyclerView_content);
			if (page != null && page.getAdapter() != null && page.getAdapter().getItemCount() > 0) {
				break;
			}
		}
		System.out.println("Application: " + app.getClass().getName() + ", first screen: " + launcher.getName());
		System.out.println("Tags:");
		for (int i = 0; i < tags.getChildCount(); i++) {
			System.out.println("  " + ((TextView) tags.getChildAt(i)).getText());
		}
		System.out.println("First page of the first tag:");
		for (int i = 0; page != null && page.getAdapter() != null && i < page.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder holder = page.getAdapter().createViewHolder(page, page.getAdapter().getItemViewType(i));
			page.getAdapter().bindViewHolder(holder, i);
			System.out.println("  " + ((TextView) holder.itemView.findViewById(R.id.tv_title)).getText());
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/start.png");
	}
}
