/*
 * Drives UpdateSelfSetActivity's profile form. The form has four cascading region spinners, each
 * refilled for the chosen parent; a community picker dialog loaded for the chosen street; an
 * avatar taken from the gallery and cropped; and a save that writes the form to the user's row.
 * open() seeds a user, logs in as them and settles the screen so its first lookups have come back
 * before any check. Every spinner list starts with a placeholder at position 0, so real choices
 * begin at 1. One test checks that each reply fills only the list of the request it answers.
 */
package com.fenrevio.xiaoshigr;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class UpdateSelfSetActivityTest extends AppTestCase {

    /**
     * Seeds a user whose mobile is 1380000 plus the id; for example, id 7161 gives 13800007161.
     */
    private UpdateSelfSetActivity open(String id) throws Exception {
        server.store().insert("users", new JSONObject().put("userId", id).put("mobile", "1380000" + id));
        loginAs("1380000" + id);
        UpdateSelfSetActivity a = Robolectric.buildActivity(UpdateSelfSetActivity.class).setup().get();
        settle(UpdateSelfSetActivity.class);
        return a;
    }

    /**
     * Reads a spinner's entries in order as strings, the placeholder included.
     */
    private static List<String> entries(Activity a, int spinner) {
        Spinner s = (Spinner) a.findViewById(spinner);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++) {
            out.add((String) s.getItemAtPosition(i));
        }
        return out;
    }

    /**
     * Selecting fires the spinner's listener, whose request refills the next spinner down, and
     * settling lets that reply be shown before the caller reads it.
     */
    private void choose(Activity a, int spinner, int position) throws Exception {
        ((Spinner) a.findViewById(spinner)).setSelection(position, true);
        settle(UpdateSelfSetActivity.class);
    }

    @Test
    public void regionSpinnersFillFromTheChosenParentAndTheProfileSaves() throws Exception {
        UpdateSelfSetActivity a = open("7161");
        assertEquals(asList("请选择", "浙江省", "江苏省"), entries(a, R.id.pko_province));
        // Choosing position 2 and then 1 checks that the city list is replaced, not added to, when
        // the province changes.
        choose(a, R.id.pko_province, 2);
        assertEquals(asList("请选择", "南京市"), entries(a, R.id.pko_city));
        choose(a, R.id.pko_province, 1);
        assertEquals(asList("请选择", "杭州市", "宁波市"), entries(a, R.id.pko_city));
        choose(a, R.id.pko_city, 1);
        assertEquals(asList("请选择", "西湖区", "余杭区"), entries(a, R.id.pko_county));
        choose(a, R.id.pko_county, 1);
        assertEquals(asList("请选择", "文新街道", "翠苑街道"), entries(a, R.id.pko_street));
        choose(a, R.id.pko_street, 1);

        a.findViewById(R.id.pkr_ref_title).performClick();
        settle(UpdateSelfSetActivity.class);
        // The picker lists the two communities of the chosen street, and checking item 1 and
        // confirming shows that community's title.
        AlertDialog communities = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, communities.getListView().getCount());
        communities.getListView().setItemChecked(1, true);
        communities.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the pending main-thread work so the chosen title is on screen before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文鼎苑", text(a, R.id.pkr_ref_title));

        ((EditText) a.findViewById(R.id.name)).setText("郑一");
        ((EditText) a.findViewById(R.id.pko_building)).setText("5幢1单元");
        a.findViewById(R.id.btn_Regist).performClick();
        await(a::isFinishing);
        // The save sends ids and titles. Street p1111 and community r2 come from the picks above,
        // and they are stored next to the typed name and building.
        JSONObject u = server.store().find("users", "userId", "7161");
        assertEquals("p1111", u.getString("pko_street"));
        assertEquals("浙江省", u.getString("pko_province_title"));
        assertEquals("r2", u.getString("pkr_ref_uiid"));
        assertEquals("郑一", u.getString("name"));
        assertEquals("5幢1单元", u.getString("pko_building"));
    }

    @Test
    public void aCroppedGalleryPictureBecomesTheAvatar() throws Exception {
        UpdateSelfSetActivity a = open("7162");
        a.findViewById(R.id.userpic).performClick();
        // Item 0 of the picture dialog starts a GET_CONTENT pick. The picked URI leads to a crop
        // intent, and the cropped bitmap in the data extra must become the avatar as the very same
        // object.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7162")));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertSame(photo, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.userpic)).getDrawable()).getBitmap());
    }

    @Test
    public void communityListsAndRegionRepliesFollowTheirOwnRequest() throws Exception {
        // The user already has a full region path stored, so the screen starts with those values
        // and loads the communities of street p1111.
        server.store().insert("users", new JSONObject().put("userId", "7163").put("mobile", "13800007163")
                .put("pko_province", "p1").put("pko_province_title", "浙江省").put("pko_city", "p11")
                .put("pko_city_title", "杭州市").put("pko_county", "p111").put("pko_county_title", "西湖区")
                .put("pko_street", "p1111").put("pko_street_title", "文新街道"));
        loginAs("13800007163");
        UpdateSelfSetActivity a = Robolectric.buildActivity(UpdateSelfSetActivity.class).setup().get();
        settle(UpdateSelfSetActivity.class);
        a.findViewById(R.id.pkr_ref_title).performClick();
        settle(UpdateSelfSetActivity.class);
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        // Changing the street to position 2 reloads the picker, which now lists one community.
        choose(a, R.id.pko_street, 2);
        a.findViewById(R.id.pkr_ref_title).performClick();
        settle(UpdateSelfSetActivity.class);
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());

        Spinner county = (Spinner) a.findViewById(R.id.pko_county);
        // Calls the county listener directly for position 2, whose street list is expected to hold
        // only the placeholder, and opens the picker at once; the community reply must not be
        // taken as the street list.
        county.getOnItemSelectedListener().onItemSelected(county, null, 2, 2);
        a.findViewById(R.id.pkr_ref_title).performClick();
        settle(UpdateSelfSetActivity.class);
        assertEquals(asList("请选择"), entries(a, R.id.pko_street));

        ((EditText) a.findViewById(R.id.name)).setText("郑&一");
        ((EditText) a.findViewById(R.id.pko_building)).setText("5+1=6幢");
        // Name and building carry &, + and =, so the save must send them so that the store holds
        // them as typed.
        a.findViewById(R.id.btn_Regist).performClick();
        await(a::isFinishing);
        JSONObject u = server.store().find("users", "userId", "7163");
        assertEquals("郑&一", u.getString("name"));
        assertEquals("5+1=6幢", u.getString("pko_building"));
    }
}
