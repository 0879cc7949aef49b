/*
 * Checks an article's comment list. Eight comments are added to article 1 through the server; the
 * list shows ten, then eleven after loading more. Sending while logged out opens login. Logged in,
 * an empty send shows nothing, and each real send clears the input and adds one row. Text with a
 * banned word is refused with the server's message.
 */
package com.valneria.media.ui;

import android.content.Intent;

import com.valneria.media.AppTest;
import com.valneria.media.entity.Content;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class SubTest extends AppTest {
    @Test
    public void listsCommentsLoginFirst() throws Exception {
        for (int i = 0; i < 8; i++) post("sub/add", "id=1&uid=1&content=" + i);
        SubActivity a = open("1");
        await(() -> a.recyclerView.getAdapter() != null && a.recyclerView.getAdapter().getItemCount() == 10);
        loadMore(a.recyclerView, 11);
        a.etInput.setText("好");
        click(a, "发送");
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void postsComment() throws Exception {
        seedUser();
        SubActivity a = open("9");
        await(() -> a.recyclerView.getAdapter() != null);
        click(a, "发送");
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        for (String s : new String[]{"第一条", "第二条"}) {
            // n is taken before sending so the await can require exactly one new row.
            int n = a.recyclerView.getAdapter().getItemCount() + 1;
            a.etInput.setText(s);
            click(a, "发送");
            await(() -> a.etInput.length() == 0 && a.recyclerView.getAdapter().getItemCount() == n);
        }
        a.etInput.setText("来赌博吧");
        click(a, "发送");
        await(() -> "评论内容存在敏感词".equals(ShadowToast.getTextOfLatestToast()));
    }

    private SubActivity open(String id) {
        Content c = new Content();
        c.setId(id);
        return start(SubActivity.class, new Intent(app, SubActivity.class).putExtra("content", c));
    }
}
