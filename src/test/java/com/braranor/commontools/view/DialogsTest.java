package com.braranor.commontools.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braranor.commontools.R;
import com.braranor.usercenter.model.GlobalDialogDataBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the view attach, clicks, then lets ButterKnife's debouncing listener re-enable clicks. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void umeDialogButtonsReportToCallbackAndLeaveDismissingToIt() {
        UmeDialog dialog = new UmeDialog(activity, false);
        dialog.setMessage("body");
        dialog.setCallback(new UmeDialog.ButtonCallback() {
            public void doSure() { calls.add("sure"); }
            public void doCancel() { calls.add("cancel"); }
        });
        dialog.show();
        assertEquals("body", ((TextView) dialog.mContentContainer.getChildAt(0)).getText().toString());
        click(dialog.mPositiveButton);
        click(dialog.mNegativeButton);
        assertEquals("[sure, cancel]", calls.toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void commonDialogPositiveKeepsItOpenNegativeDismisses() {
        CommonDialog dialog = new CommonDialog(activity, true);
        dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
            public void onPositiveClick() { calls.add("positive"); }
            public void onNegativeClick() { calls.add("negative"); }
        });
        dialog.show();
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.common_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[positive, negative]", calls.toString());
    }

    @Test
    public void imageDialogReportsImageClickAndCloses() {
        UmeImageDialog dialog = new UmeImageDialog(activity);
        dialog.setImageResId(R.drawable.cleardata_dialog_day);
        dialog.setOnImageClickListener(view -> calls.add("image"));
        dialog.show();
        click(dialog.mImageContainer.getChildAt(0));
        assertEquals("[image]", calls.toString());
        click(dialog.mClose);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void styleV2ButtonCallsDoSureOnly() {
        UmeDialogStyleV2 dialog = new UmeDialogStyleV2(activity, false);
        dialog.setOnClickListenerInterface(new UmeDialogStyleV2.ClickListenerInterface() {
            public void doCancel() { calls.add("cancel"); }
            public void doSure() { calls.add("sure"); }
        });
        dialog.show();
        dialog.findViewById(R.id.umedialog_stylev2_positive).performClick();
        assertEquals("[sure]", calls.toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void dialogsWithCustomContentCanBeShownAgainAfterDismiss() {
        LiaoDuoDialog liaoDuo = new LiaoDuoDialog(activity);
        liaoDuo.setCustomView(new TextView(activity));
        UmeDialog ume = new UmeDialog(activity, false);
        ume.setContentView(new TextView(activity));
        UmeImageDialog image = new UmeImageDialog(activity);
        image.setContentView(new TextView(activity));
        for (int i = 0; i < 2; i++) {
            liaoDuo.show();
            ume.show();
            image.show();
            click(liaoDuo.mClose);
            image.dismiss();
            ume.dismiss();
        }
        assertFalse(liaoDuo.isShowing());
        assertEquals(1, liaoDuo.mContainer.getChildCount());
        assertEquals(1, ume.mContentContainer.getChildCount());
        assertEquals(1, image.mImageContainer.getChildCount());
    }

    @Test
    public void toastsShowTextAndRewardTitle() {
        ToastHelper.showToast(activity, "saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        RewardToast.showRewardToast(activity, RewardToast.SHARE_REWARD, 5);
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("分享奖励", ((TextView) view.findViewById(R.id.tv_reward_message)).getText().toString());
        assertEquals("金币+5", ((TextView) view.findViewById(R.id.tv_reward_gold_coin_count)).getText().toString());
    }

    @Test
    public void globalDialogNegativeClosesTitleOpensDetailPage() {
        GlobalDialogDataBean bean = new GlobalDialogDataBean("Title", "Body", "http://example.com/a",
                "", "Go", 0, 0, 0);
        Intent intent = new Intent(activity, UmeGlobalDialog.class).putExtra("data", bean);

        UmeGlobalDialog first = Robolectric.buildActivity(UmeGlobalDialog.class, intent).setup().get();
        assertEquals("Go", ((TextView) first.findViewById(R.id.positive_button)).getText().toString());
        click(first.findViewById(R.id.negative_button));
        assertTrue(first.isFinishing());

        UmeGlobalDialog second = Robolectric.buildActivity(UmeGlobalDialog.class, intent).setup().get();
        click(second.findViewById(R.id.umedialog_title));
        Intent started = shadowOf(second).getNextStartedActivity();
        assertEquals("com.braranor.liaoduoduo.LiaoduoDetailPageActivity", started.getAction());
        assertEquals("http://example.com/a", started.getStringExtra("url"));
        assertTrue(second.isFinishing());
    }
}
