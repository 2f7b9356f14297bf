/*
 * Activity screen that takes a page title, URL and favicon from its launching intent and sends
 * that page to any mix of three targets: a quick-site entry, a bookmark and a home-screen
 * shortcut. Each of the three toggle tiles uses its cross icon's visibility as its selected state,
 * and setMenuItemImageDrawable and setFlagStatus keep a matching boolean flag in step with it. The
 * bookmark target starts selected. The destination folder for a new bookmark arrives as a bundle
 * over the event bus and is stored in a static field. On confirm, the title is checked, each
 * selected target is written and the activity finishes, while an RxBinding subscription keeps the
 * confirm button enabled only while the title field has text.
 */
package com.braranor.bookmarks;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.braranor.bookmark.cache.BookmarksController;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.base.BaseActivity;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.db.Bookmarks;
import com.braranor.shortcut.ShortcutHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class AddShortcutCombination extends BaseActivity {


    /**
     * Target flags, written only through setFlagStatus and defaultData and read when the user
     * confirms.
     */
    private boolean flagLightapp = false;
    private boolean flagBookmark = false;
    private boolean flagDesktop = false;
    private String mOriginalTitle;
    private String mOriginalUrl;
    private byte[] mFavicon;
    private BookmarksController mBookmarksController;
    /**
     * Static, so the last folder picked is shared by every instance in the process and is
     * preselected next time; 0 is treated as the root folder by getBookmarkTitle.
     */
    private static long mCurrentParent = 0;
    /**
     * Holds the title-change subscription so onDestroy can dispose it with the screen.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @BindView(R.id.title_linear_back) LinearLayout mTitleBack;
    @BindView(R.id.txt_sure) TextView txtOk;
    @BindView(R.id.save_shortcut_wrapper) View mRoot;
    @BindView(R.id.url_title) EditText mShortcutTitle;
    @BindView(R.id.address) EditText mShortcutUrl;
    @BindView(R.id.iv_clear_title) ImageView mClearInputImageView;
    /**
     * Index order is fixed at 0 quick site, 1 bookmark, 2 desktop, and onClick, setFlagStatus and
     * defaultData all rely on it; mSelectorIcons uses the same order.
     */
    @BindViews({R.id.lightapp_item_img, R.id.bookmark_item_img, R.id.senddesktop_item_img}) List<ImageView> mSelectorButtons;
    @BindViews({R.id.lightapp_cross_icon, R.id.bookmark_cross_icon, R.id.senddesktop_cross_icon}) List<ImageView> mSelectorIcons;
    @BindView(R.id.lightapp_item_top) FrameLayout mTest1;
    @BindView(R.id.bookmark_item_top) FrameLayout mTest2;
    @BindView(R.id.senddesktop_item_top) FrameLayout mTest3;
    @BindView(R.id.location_wrapper) View mBgView3;
    @BindView(R.id.bookmark_folder) Button mBookmarkFolder;
    @BindView(R.id.iv_top) ImageView mIvTop;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppSunTheme,R.style.AppNightTheme);
        super.onCreate(savedInstanceState);
        // Registration lets selectParentFolder receive folder-pick events; onDestroy undoes it.
        EventBus.getInstance().register(this);

        // Order matters: initializeUI sets mBookmarksController before getBookmarkTitle uses it,
        // and rxViewListener runs last because textChanges emits the current text on subscribe, so
        // the confirm button reflects the title that populateData just filled in.
        initializeUI();
        defaultData();
        setTheme();
        populateData();
        rxViewListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes the text subscription so it no longer touches this activity's views.
        mCompositeDisposable.clear();
        EventBus.getInstance().unregister(this);
    }

    private void setTheme(){
        // mNightMode comes from BaseActivity; the folder arrow icon is picked per mode.
        if(mNightMode) {
            mBookmarkFolder.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(this, R.drawable.folder_next_nt),null);
        } else {
            mBookmarkFolder.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(this, R.drawable.folder_next_day),null);
        }
        initStatusBar(android.R.color.transparent);
        setRootBackground();
    }

    private void setRootBackground(){
        // The root background reads night mode from ThemeManager rather than from mNightMode.
        if(ThemeManager.getInstance((Context) this).isNightMode()) {
            mRoot.setBackgroundResource(com.braranor.selfspread.R.color.black_212121);
        } else {
            mRoot.setBackgroundResource(com.braranor.selfspread.R.color._727374);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.slidemenu_add_shorcut;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
        Log.d("ComposeShortcut","drl setRequestedOrientation");
    }

    @Subscribe
    public void selectParentFolder(BusEventData busEventData) {
        switch (busEventData.getCode()) {
            case 292:
                Bundle bundle = (Bundle) busEventData.getObject();
                if (bundle != null) {
                    String title = getResources().getString(R.string.bookmark_folder) + ":";
                    mBookmarkFolder.setText(title + bundle.getString("foldername"));
                    if (-1 != bundle.getLong("folderid", -1)) {
                        mCurrentParent = bundle.getLong("folderid", 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initializeUI() {
        mBookmarksController = BookmarksController.getInstance(getApplicationContext());
        // The URL field is read-only; its value comes only from the intent.
        mShortcutUrl.setEnabled(false);
        mBookmarkFolder.setText(getBookmarkTitle(mCurrentParent));
    }

    private void defaultData(){
        // The bookmark tile starts selected, with its cross shown and its flag true, so the first
        // tap on it deselects it.
        mSelectorIcons.get(1).setVisibility(View.VISIBLE);
        flagBookmark  = true;
    }

    /**
     * Any extra may be absent. The cursor goes to the end of the title, so "News" puts it at 4,
     * and a null or empty title puts it at 0. Any exception is printed and swallowed.
     */
    private void populateData(){
        try {
            Intent intent = getIntent();
            if(intent != null) {
                mOriginalTitle = intent.getStringExtra("title");
                mOriginalUrl = intent.getStringExtra("url");
                mFavicon = intent.getByteArrayExtra("favicon");
            }

            mShortcutTitle.setText(mOriginalTitle);
            if (TextUtils.isEmpty(mOriginalTitle)) {
                mShortcutTitle.setSelection(0);
            } else {
                mShortcutTitle.setSelection(mOriginalTitle.length());
            }
            mShortcutUrl.setText(mOriginalUrl);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Validates only the trimmed title. "   " trims to length 0, so the field shows an error and
     * false is returned.
     */
    private boolean save() {
        String title = mShortcutTitle.getText().toString().trim();
        Resources res = getResources();

        if (title.length() == 0) {
            mShortcutTitle.setError(res.getText(R.string.dialog_title));
            return false;
        }
        return true;
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(mShortcutTitle.getWindowToken(), 0);
        }
    }

    /**
     * One handler for every clickable view, which dispatches by comparing view identity.
     */
    @OnClick({R.id.lightapp_item_top, R.id.bookmark_item_top, R.id.senddesktop_item_top, R.id.title_linear_back, R.id.txt_sure, R.id.iv_clear_title,R.id.bookmark_folder})
    public void onClick(View view ){
        if (view == mTest1) {
            setMenuItemImageDrawable(mSelectorIcons.get(0), mSelectorButtons.get(0),
                    R.drawable.slidemenubookmark_add_to_homepage_select_img_night, R.drawable.slidemenubookmark_add_to_homepage_unselect_img_night,
                    R.drawable.slidemenubookmark_add_to_homepage_select_img, R.drawable.slidemenubookmark_add_to_homepage_unselect_img);
        } else if (view == mTest2) {
            // The test reads the state before the toggle below: a visible cross means the bookmark
            // target is being deselected, so the folder-location row is hidden, and it is shown
            // again on reselect.
            if (mSelectorIcons.get(1).getVisibility() == View.VISIBLE) {
                mBgView3.setVisibility(View.INVISIBLE);
                mIvTop.setVisibility(View.INVISIBLE);
            } else {
                mBgView3.setVisibility(View.VISIBLE);
                mIvTop.setVisibility(View.VISIBLE);
            }


            setMenuItemImageDrawable(mSelectorIcons.get(1), mSelectorButtons.get(1),
                    R.drawable.slidemenubookmark_add_to_bookmark_select_img_night, R.drawable.slidemenubookmark_add_to_bookmark_unselect_img_night,
                    R.drawable.slidemenubookmark_add_to_bookmark_select_img, R.drawable.slidemenubookmark_add_to_bookmark_unselect_img);
        } else if (view == mTest3) {
            setMenuItemImageDrawable(mSelectorIcons.get(2), mSelectorButtons.get(2),
                    R.drawable.slidemenubookmark_add_to_desktop_select_img_night, R.drawable.slidemenubookmark_add_to_desktop_unselect_img_night,
                    R.drawable.slidemenubookmark_add_to_desktop_select_img, R.drawable.slidemenubookmark_add_to_desktop_unselect_img);
        } else if (view == mTitleBack) {
            onBackPressed();
        } else if (view == txtOk) {
            // The keyboard is closed before validation, so any error message is not hidden behind
            // it.
            hideInput();
            if (save()) {
                String title = mShortcutTitle.getText().toString().trim();
                String url = mShortcutUrl.getText().toString().trim();
                this.setResult(RESULT_OK);
                // With no target selected, only a toast appears and the screen stays open.
                if (!flagLightapp && !flagBookmark && !flagDesktop) {
                    Toast.makeText(this, R.string.add_at_least_one, Toast.LENGTH_SHORT).show();
                } else {

                    if (flagLightapp) {
                        ShortcutHelper.addQuickSite(url, title);
                    }
                    if (flagBookmark) {
                        // The duplicate check uses only the URL. An existing URL shows a toast and
                        // skips the insert, but the other selected targets still run and the
                        // activity still finishes.
                        if(!hasSameTitleOrUrl(url)) {
                            long now = System.currentTimeMillis();
                            // Created and modified times are both set to the same now, and the new
                            // bookmark goes under mCurrentParent.
                            mBookmarksController.addOrEditBookmark(null, title, url, null, now, now, true, mFavicon, mCurrentParent, null, 0);
                            // bump the stored bookmark table counter
                            long maxBookmarkTableId = (long) PreferenceUtils.get(this, "bookmark_table", 1L);
                            // The stored counter defaults to 1 and is pre-incremented, so a
                            // missing value writes 2 and a stored 5 writes 6.
                            PreferenceUtils.put(this,"bookmark_table", ++maxBookmarkTableId);
                        } else {
                            Toast.makeText(this,R.string.deskview_bookmark_exist,Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (flagDesktop) {
                        ShortcutHelper.addShortcutWithIcon(this,title, url);
                    }
                    // Reached after every selected target has been tried, whatever the bookmark
                    // duplicate check decided.
                    this.finish();
                }
            }
        } else if (view == mClearInputImageView) {
            mShortcutTitle.setText("");
        } else if (view == mBookmarkFolder) {
            ShortcutHelper.openBookmarkFolders(AddShortcutCombination.this, mCurrentParent);
        }
    }

    /**
     * id1 and id2 are the night selected and unselected drawables, and id3 and id4 are the day
     * ones. A visible cross means the tile is selected, so the tile switches to the unselected
     * image, clears its flag and hides the cross; otherwise it does the reverse.
     */
    private void setMenuItemImageDrawable(ImageView imageView, ImageView imageButton, int id1, int id2, int id3, int id4) {
        if (imageView.getVisibility() == View.VISIBLE) {
            if(mNightMode) {
                imageButton.setImageDrawable(ContextCompat.getDrawable(this, id2));
            } else {
                imageButton.setImageDrawable(ContextCompat.getDrawable(this, id4));
            }
            setFlagStatus(imageView, false);
            imageView.setVisibility(View.INVISIBLE);
        } else {
            if(mNightMode) {
                imageButton.setImageDrawable(ContextCompat.getDrawable(this, id1));
            } else {
                imageButton.setImageDrawable(ContextCompat.getDrawable(this, id3));
            }
            setFlagStatus(imageView, true);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a cross icon to its flag by identity; any other view changes nothing.
     */
    public void setFlagStatus(ImageView imageView, boolean flag) {
        if(imageView == mSelectorIcons.get(0)) {
            flagLightapp = flag;
        } else if(imageView == mSelectorIcons.get(1)){
            flagBookmark = flag;
        } else if(imageView == mSelectorIcons.get(2)) {
            flagDesktop = flag;
        }
    }

    /**
     * True when at least one stored bookmark has this URL; the title is not looked up.
     */
    private boolean hasSameTitleOrUrl(String url){
        List<Bookmarks> list = mBookmarksController.findByUrl(url);
        return list.size() == 0 ? false : true;
    }

    /**
     * Id 0 gives the location label plus the root-folder name. Any other id gives the found
     * folder's bare title without the prefix, or null when no match exists, which leaves the
     * button text empty.
     */
    private String getBookmarkTitle(long id) {
        String title = getResources().getString(R.string.bookmark_location) + ":";
        if (id == 0) {
            title += getResources().getString(R.string.slidingmenu_bookmark_root_folder);
        } else {
            List<Bookmarks> bookmarks = mBookmarksController.findByIdAndFolder(id, 1);
            if (bookmarks.size() != 0) {
                title = bookmarks.get(0).getTitle();
            } else {
                title = null;
            }
        }
        return title;
    }

    private void rxViewListener(){
        // Fires once on subscribe and again on every edit of the title.
        Disposable disposable= RxTextView.textChanges(mShortcutTitle)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object charSequence) throws Exception {
                        updateOkState((CharSequence) charSequence);
                    }

                    private void updateOkState(CharSequence charSequence) {

                        // Reads the field itself rather than the emitted value. Whitespace-only
                        // text counts as non-empty here and enables confirm, but save still
                        // rejects it after trimming.
                        if(!TextUtils.isEmpty(mShortcutTitle.getText()) && (mShortcutTitle.getText().toString().length() > 0)) {
                            mClearInputImageView.setVisibility(View.VISIBLE);
                            txtOk.setEnabled(true);
                        } else {
                            mClearInputImageView.setVisibility(View.GONE);
                            txtOk.setEnabled(false);
                        }
                        // Text colour follows the enabled state and the day or night mode, giving
                        // four combinations.
                        if (txtOk.isEnabled()) {
                            if(mNightMode){
                                txtOk.setTextColor(ContextCompat.getColor(AddShortcutCombination.this, R.color.gray_596067));
                            }else{
                                txtOk.setTextColor(ContextCompat.getColor(AddShortcutCombination.this, R.color.black_ff222323));
                            }
                        } else {
                            if(mNightMode) {
                                txtOk.setTextColor(ContextCompat.getColor(AddShortcutCombination.this, R.color.gray_ff353a3f));
                            } else {
                                txtOk.setTextColor(ContextCompat.getColor(AddShortcutCombination.this, R.color.gray_ffb9b9b9));
                            }
                        }
                    }
                });
        mCompositeDisposable.add(disposable);

    }
}
