/*
 * Drives the "my" tab against the test server's store and checks both what the screens show and
 * what the store or the local user info ends up holding. Before each test, logIn logs in by phone
 * number, and every test starts from that main screen. From there a test clicks through the
 * header, the profile editor, the photo grid or the large-image pager. The profile and photo tests
 * share answerWithPhoto, which writes a real PNG and feeds it back as the photo picker's result,
 * so the screens get an image they can decode. Asserts after a waitFor see the state once the
 * asynchronous replies have landed.
 */
package com.xy.gl.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xy.gl.AppTestSupport;
import com.xy.gl.R;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.activity.my.MyPhotosActivity;
import com.xy.gl.activity.my.PersonalInfoActivity;
import com.xy.gl.activity.other.CropImageActivity;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.activity.other.PhotoPickerActivity;
import com.xy.gl.fragment.other.ImageDetailFragment;
import com.xy.gl.util.UserUtils;
import com.xy.gridview.PullToRefreshGridView;
import com.xy.utils.PathUtils;

import org.junit.Before;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import server.Store;

/** My page: the header, my profile (avatar, intro), my photos, large images. */
public class MyPageTest extends AppTestSupport {

    /**
     * Set before each test by logIn; each test starts from this screen.
     */
    private MainActivity main;

    /**
     * Runs before every test, so each test gets a new main screen. The asserts below read store
     * user u-admin-000001 as this login's record.
     */
    @Before
    public void logIn() {
        main = login("13800000001");
    }

    /** Answers the screen's pending startActivityForResult as the photo picker would: a real 640x480 PNG. */
    private void answerWithPhoto(Activity caller) throws Exception {
        // The file goes into the app's own temp directory. A 640x480 TYPE_INT_RGB image starts
        // with every pixel zero (black), which is enough for cropping and upload.
        File f = new File(PathUtils.getInstance().getXYTempPath(), "picked.png");
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", f);
        // The assert checks that the pending request being answered was for PhotoPickerActivity,
        // so a screen that starts some other activity fails here instead of later.
        assertEquals(PhotoPickerActivity.class.getName(), answer(caller, Activity.RESULT_OK, picked(f)).getComponent().getClassName());
        // Lets queued work run so the screen handles the result before the caller continues.
        idle();
    }

    @Test
    public void myPageShowsTheUserFrom1151() {
        // The header fills in only after the user info arrives, so the test waits on the nickname
        // and then reads the school label.
        main.findViewById(R.id.ll_tab_my).performClick();
        TextView name = main.findViewById(R.id.my_nickname);
        waitFor("1151", () -> "张校长".equals(name.getText().toString()));
        assertEquals("艺术学校本部", text(main, R.id.my_job_school));
    }

    @Test
    public void myProfileSavesANewAvatarAndIntro() throws Exception {
        PersonalInfoActivity info = openFromMyPage(main, R.id.personal_information_text, PersonalInfoActivity.class);
        waitFor("1151", () -> "13800000001".equals(text(info, R.id.personal_info_tv_phone)));

        // The avatar goes from album to cropper to upload. The save button is used only after the
        // wait further down.
        info.findViewById(R.id.personal_info_rl_head_iamg).performClick();
        chooseInAlert(0);   // 相册
        answerWithPhoto(info);
        // The cropper is started by the profile screen once the photo comes back. Idling lets it
        // lay out before its complete button is clicked.
        CropImageActivity cropper = child(info, CropImageActivity.class);
        idle();
        cropper.findViewById(R.id.btn_complete).performClick();
        back(cropper);
        // This wait ends once the title bar's right button is enabled after the cropped avatar has
        // come back.
        waitFor("4001", () -> info.findViewById(R.id.tiv_title_bar_right).isEnabled());

        info.findViewById(R.id.personal_info_ll_self_intor).performClick();
        // The emoji checks that a character outside the Basic Multilingual Plane survives the
        // dialog, the label and the save.
        typeInDialogAndConfirm("热爱教育😀");
        assertEquals("热爱教育😀", text(info, R.id.personal_info_tv_self_intro));

        info.findViewById(R.id.tiv_title_bar_right).performClick();
        waitFor("1201", info::isFinishing);
        JsonObject me = server.store().user("u-admin-000001");
        // The store keeps the emoji as the escaped surrogate pair: U+1F600 is 0xD83D 0xDE00 in
        // UTF-16, written here as backslash-u sequences.
        assertEquals("热爱教育\\ud83d\\ude00", Store.s(me, "MyMsg"));
        // The image record the user's HeadImageID points to has width 500, not the 640 of the
        // picked file, so the cropped image was uploaded.
        assertEquals(500, Store.i(server.store().find("Images", "ImageID", Store.s(me, "HeadImageID")), "Width"));
        // The locally cached user info holds the same escaped form as the store, so the save also
        // updated the local copy.
        assertEquals("热爱教育\\ud83d\\ude00", UserUtils.getInstance().getUserInfo(app).getMyMsg());
    }

    @Test
    public void myPhotosAreListedUploadedAndDeleted() throws Exception {
        MyPhotosActivity photos = openFromMyPage(main, R.id.tv_my_photos, MyPhotosActivity.class);
        GridView grid = ((PullToRefreshGridView) photos.findViewById(R.id.grid_photo_list)).getRefreshableView();
        // The store starts with three photos for this user, and the grid fills once the list reply
        // returns.
        waitFor("1040", () -> grid.getAdapter().getCount() == 3);

        // The title bar's right button adds photos; after the image comes back, the positive
        // button of the count dialog starts the upload.
        photos.findViewById(R.id.tiv_title_bar_right).performClick();
        chooseInAlert(0);   // 本地相册
        answerWithPhoto(photos);
        clickAlert(DialogInterface.BUTTON_POSITIVE);                          // 共选择了1张图片
        // Four grid rows and four stored rows show both the upload and the refreshed list.
        waitFor("4001, 1041, 1040", () -> grid.getAdapter().getCount() == 4);
        assertEquals(4, server.store().where("Photos", "UserID", "u-admin-000001").size());

        // getView builds row 0 outside the layout; clicking its image opens the pager on that
        // photo.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo_img).performClick();
        ImagePagerActivity pager = child(photos, ImagePagerActivity.class);
        pager.findViewById(R.id.tiv_title_bar_right).performClick();
        chooseInPopupMenu(1);                                                // 删除
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // The store count drops back to three before the pager is left.
        waitFor("1042", () -> server.store().where("Photos", "UserID", "u-admin-000001").size() == 3);
        pager.onBackPressed();
        back(pager);
        // After returning from the pager, the grid is expected to show three photos again.
        waitFor("1040", () -> grid.getAdapter().getCount() == 3);
    }

    @Test
    public void aLargeImageIsShownAndSaved() {
        main.findViewById(R.id.ll_tab_my).performClick();
        waitFor("1151", () -> "张校长".equals(text(main, R.id.my_nickname)));
        // Tapping the header avatar opens the image pager on it.
        main.findViewById(R.id.my_head_portrait).performClick();
        ImagePagerActivity pager = startNext(ImagePagerActivity.class);
        ImageDetailFragment page = (ImageDetailFragment) pager.getSupportFragmentManager().getFragments().get(0);
        // Save is pressed only after the page's load state reaches 2.
        waitFor("image", () -> page.getImageLoadState() == 2);
        pager.findViewById(R.id.tiv_title_bar_right).performClick();
        assertTrue(toast().startsWith("图片已保存到"));
        // Exactly one non-empty file is expected in the photo directory, which assumes the
        // directory starts each test empty.
        String[] saved = new File(PathUtils.getInstance().getPhotoDir()).list();
        assertEquals(1, saved.length);
        assertNotEquals(0, new File(PathUtils.getInstance().getPhotoDir(), saved[0]).length());
    }
}
