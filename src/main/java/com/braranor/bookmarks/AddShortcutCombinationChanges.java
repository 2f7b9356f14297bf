/*
 * Lets the user edit an existing bookmark's title, URL and parent folder, then saves the change
 * through BookmarksController. onCreate wires the views and fills them from the intent extras
 * "title", "url" and "parent". It also looks up the bookmark's id by its original URL. A folder
 * choice made elsewhere arrives on the event bus and updates the shared static mCurrentParent.
 * Pressing OK validates the input, then updates the row (changing its timestamp only when the
 * folder moved) and posts bus code 288. The screen closes after a 50 ms delay.
 */
package com.braranor.bookmarks;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.braranor.imagecache.WebResourceUtils;
import com.braranor.bookmark.cache.BookmarksController;
import com.braranor.commontools.base.BaseActivity;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.UrlUtils;
import com.braranor.db.Bookmarks;
import com.braranor.shortcut.ShortcutHelper;

import java.net.URI;
import java.net.URISyntaxException;

public class AddShortcutCombinationChanges extends BaseActivity implements TextWatcher, View.OnClickListener {
    public static final int SAVEBOOKMARKLIMIT = 200;
    /**
     * Static, so every instance of this activity shares it, and its value outlives the instance.
     * It holds the folder id the bookmark will be saved under. Id 0 is the root, which
     * getBookmarkTitle names without a database lookup.
     */
    private static long mCurrentParent = 0;

    public static final long DEFAULT_FOLDER_ID = 1;

    private int composeType;

    private LinearLayout mTitleBack;
    private LinearLayout mControlbuttons;
    private ImageView mBackImage;
    private Button mCancelButton;
    private Button mOkButton;
    private Button mBookmarkFolder;

    private TextView mPageTitle;

    private ImageView mIvSenddesktop;
    private ImageView mIvLightapp;
    private ImageView mIvBookmark;

    private FrameLayout mTest1;
    private FrameLayout mTest2;
    private FrameLayout mTest3;

    private LinearLayout mContentinear;
    private RelativeLayout mTitlelinear;
    private ImageView mtitleDivider;

    private TextView mContentText;
    private TextView mUrlTitleView;
    private TextView mAddressText;
    private TextView mDesktopText;
    private TextView mlightAppText;
    private TextView mBookmarkText;

    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;

    private EditText mShortcutTitle;
    private EditText mShortcutUrl;
    private TextView mMiddlePageTitle;
    private ImageView mClearInputImageView;

    private boolean flagLightapp = false;
    private boolean flagBookmark = false;
    private boolean flagDesktop = false;
    private boolean mTitleDuplicated = false;

    private LinearLayout mLinearAddMenu;

    private LinearLayout mRootLayout;

    private long mOverrideId = -1;
    private long mEditId = -1;
    /**
     * Values as loaded from the intent. checkInputChanged compares the edited fields against them,
     * and mOriginalParent also decides whether the saved timestamp changes.
     */
    private String mOriginalTitle;
    private String mOriginalUrl;
    private long mOriginalParent;
    private long mParentId;
    private boolean mNeedDelayFinish = false;

    private BookmarksController mBookmarksController;
    private ThemeManager mCommConfig;
    private boolean mIsNight;

    private View mBgView1;
    private View mBgView2;
    private View mBgView3;
    private ImageView mIvTop;

    private TextView txtOk;

    /**
     * Id of the bookmark being edited, found in populateData by looking up the original URL.
     * Editing the URL field later still updates this same row.
     */
    private long changeId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The day and night styles are set before super.onCreate and setContentView so the views
        // inflate with the chosen theme.
        setTheme(R.style.AppSunTheme, R.style.AppNightTheme);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        mBookmarksController = BookmarksController.getInstance(getApplicationContext());
        mCommConfig = ThemeManager.getInstance(getApplicationContext());
        // The order matters: initializeUI must find the views before defaultData, setTheme and
        // populateData touch them. Bus registration comes last, so a folder event cannot reach
        // null views.
        initializeUI();
        defaultData();
        setTheme();
        populateData();
        EventBus.getInstance().register(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.slidemenu_add_shorcut_change;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    @Subscribe
    public void selectParentFolder(BusEventData busEventData) {
        // Only code 292 is handled; it carries a Bundle with "foldername" and "folderid". A null
        // bundle leaves the label and the parent unchanged, and a missing "folderid" falls back to
        // 0, the root.
        if (292 == busEventData.getCode()) {
            Bundle b = (Bundle) busEventData.getObject();
            String path = "";
            if (b != null) {
                path = getResources().getString(R.string.bookmark_folder_location) + ":";
                mBookmarkFolder.setText(path + b.getString("foldername"));
                mCurrentParent = b.getLong("folderid", 0);
            }
        }
    }

    /**
     * Night mode is read once, at creation. It picks the arrow icon on the folder button and the
     * status bar colour, so a later mode switch is not reflected until the activity is recreated.
     */
    private void setTheme() {
        mIsNight = mCommConfig.isNightMode();
        if (mIsNight) {
            mBookmarkFolder.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.folder_next_nt), null);
        } else {
            mBookmarkFolder.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.folder_next_day), null);
        }
        initStatusBar(mIsNight ? R.color.black_1d252d : R.color.white_ffffffff);
    }

    private void initializeUI() {
        mIvTop = (ImageView) findViewById(R.id.iv_top);
        mRootLayout = (LinearLayout) findViewById(R.id.root_linear);
        mBgView1 = findViewById(R.id.title_wrapper);
        mBgView2 = findViewById(R.id.address_wrapper);
        mBgView3 = findViewById(R.id.location_wrapper);

        mMiddlePageTitle = (TextView) findViewById(R.id.middle_compose_title);
        mClearInputImageView = (ImageView) findViewById(R.id.iv_clear_title);

        mLinearAddMenu = (LinearLayout) findViewById(R.id.linear_add_menu);
        // The add menu (light app / bookmark / desktop choices) stays hidden on this editing
        // screen.
        mLinearAddMenu.setVisibility(View.GONE);

        mTitlelinear = (RelativeLayout) findViewById(R.id.title_linear);
        mTitleBack = (LinearLayout) findViewById(R.id.title_linear_back);
        mTitleBack.setOnClickListener(this);
        mtitleDivider = (ImageView) findViewById(R.id.titleDivider);

        mPageTitle = (TextView) findViewById(R.id.compose_title);
        mPageTitle.setOnClickListener(this);

        mBackImage = (ImageView) findViewById(R.id.back_icon);

        mContentinear = (LinearLayout) findViewById(R.id.content_linear);
        mTest1 = (FrameLayout) findViewById(R.id.lightapp_item_top);
        mTest2 = (FrameLayout) findViewById(R.id.bookmark_item_top);
        mTest3 = (FrameLayout) findViewById(R.id.senddesktop_item_top);

        mIvSenddesktop = (ImageView) findViewById(R.id.senddesktop_item_img);
        mIvLightapp = (ImageView) findViewById(R.id.lightapp_item_img);
        mIvBookmark = (ImageView) findViewById(R.id.bookmark_item_img);

        mTest1.setOnClickListener(this);
        mTest2.setOnClickListener(this);
        mTest3.setOnClickListener(this);

        mImageView1 = (ImageView) findViewById(R.id.lightapp_cross_icon);
        mImageView2 = (ImageView) findViewById(R.id.bookmark_cross_icon);
        mImageView3 = (ImageView) findViewById(R.id.senddesktop_cross_icon);

        mControlbuttons = (LinearLayout) findViewById(R.id.control_buttons);

        mUrlTitleView = (TextView) findViewById(R.id.titleText);
        mShortcutTitle = (EditText) findViewById(R.id.url_title);

        mAddressText = (TextView) findViewById(R.id.addressText);

        mShortcutUrl = (EditText) findViewById(R.id.address);

        // Only the title is watched, so typing in the URL field never changes the enabled state of
        // the OK text.
        mShortcutTitle.addTextChangedListener(this);

        mContentText = (TextView) findViewById(R.id.add_main);
        mlightAppText = (TextView) findViewById(R.id.lightapp_item_title);

        mBookmarkText = (TextView) findViewById(R.id.bookmark_item_title);
        mDesktopText = (TextView) findViewById(R.id.senddesktop_item_title);

        mBookmarkFolder = (Button) findViewById(R.id.bookmark_folder);
        // This label is built from whatever mCurrentParent still holds from an earlier instance;
        // populateData overwrites it with the intent's parent.
        mBookmarkFolder.setText(getBookmarkTitle(mCurrentParent));
        mBookmarkFolder.setOnClickListener(this);

        mOkButton = (Button) findViewById(R.id.save);
        mOkButton.setOnClickListener(this);

        mCancelButton = (Button) findViewById(R.id.cancel);
        mCancelButton.setOnClickListener(this);


        txtOk = (TextView)findViewById(R.id.txt_sure);
        txtOk.setOnClickListener(this);

        mClearInputImageView.setOnClickListener(this);

    }

    private void setWindowParams() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Preselects the bookmark option by showing its cross icon and raising flagBookmark.
     */
    private void defaultData() {

        mImageView2.setVisibility(View.VISIBLE);
        flagBookmark = true;
    }


    /**
     * populating the corresponding data
     */
    private void populateData() {

        // A missing "parent" extra means the root folder (0), and "needDelayFinish" defaults to
        // true. Any exception here is only printed, which leaves the fields as they were.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                mOriginalTitle = intent.getStringExtra("title");
                mOriginalUrl = intent.getStringExtra("url");
                // Both fields start equal, so saveChanges sees the folder as unchanged until a
                // folder event replaces mCurrentParent.
                mOriginalParent = mCurrentParent = intent.getLongExtra("parent", 0);
                mNeedDelayFinish = intent.getBooleanExtra("needDelayFinish", true);
            }
            mShortcutTitle.setText(mOriginalTitle);
            if (TextUtils.isEmpty(mOriginalTitle)) {
                mShortcutTitle.setSelection(0);
            } else {
                // Puts the caret after the last character; for the title "News" the selection is
                // 4.
                mShortcutTitle.setSelection(mOriginalTitle.length());
            }
            mShortcutUrl.setText(mOriginalUrl);
            mBookmarkFolder.setText(getBookmarkTitle(mOriginalParent));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try block, after the fields are filled; the id it yields is what
        // saveChanges passes to updateBookmark.
        changeId = mBookmarksController.getByUrl(mOriginalUrl).getId();

    }

    /**
     * Hides the soft keyboard.
     */
    private void hideInput() {
        // The window token is shared by every view in the window, so using the title field's token
        // hides the keyboard whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mShortcutTitle.getWindowToken(), 0);
    }

    private void finishDelayed() {
        // new Handler() binds to the calling thread's looper, the main thread here. After 50 ms
        // the activity finishes, and the success toast appears only when composeType equals the
        // add-shortcut string id.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                if (composeType == R.string.slidingmenu_addshortcut) {
                    Toast.makeText(AddShortcutCombinationChanges.this,
                            R.string.slidingmenu_add_success, Toast.LENGTH_SHORT).show();
                }
            }
        }, 50);
    }

    /**
     * Builds "<folder label>:<folder name>"; for id 0 the name is the root folder string. An id
     * with no bookmark row returns null, which then becomes the button text.
     */
    private String getBookmarkTitle(long id) {
        String path = "";
        path = getResources().getString(R.string.bookmark_folder) + ":";
        if (id == 0) {
            path += getResources().getString(R.string.slidingmenu_bookmark_root_folder);
            return path;
        }
        Bookmarks mbookmarks = mBookmarksController.getBookmarkById(id);
        if (mbookmarks != null) {
            path += mbookmarks.getTitle();
        } else {
            path = null;
        }
        return path;
    }

    @Override
    public void onClick(View v) {

        // Clicks are dispatched by view identity. On a failed save the screen stays open, because
        // saveChanges has already shown the reason.
        if (v == txtOk) {
            hideInput();
            mOverrideId = -1;
            if (saveChanges()) {
                EventBus.getInstance().post(new BusEventData(288));
                finishDelayed();
            }
        } else if (v == mCancelButton) {
            hideInput();
            finishDelayed();
        } else if (v == mBookmarkFolder) {
            // Opens the folder chooser at the current parent; the chosen folder comes back through
            // selectParentFolder.
            ShortcutHelper.openBookmarkFolders(this, mCurrentParent);
        } else if (v == mPageTitle) {
            // Tapping the title closes the screen at once, with no save and no delay.
            finish();

        } else if (v == mClearInputImageView) {
            mShortcutTitle.setText("");
            mClearInputImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order: empty title, empty URL, then the WEB_URL pattern. The first failure
     * shows its message and returns false, so a titled entry with an empty URL shows only the
     * needs-url message.
     */
    private boolean judgeInputValid(String title, String url) {
        Resources r = getResources();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, r.getText(R.string.bookmark_needs_title),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, r.getText(R.string.bookmark_needs_url),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!TextUtils.isEmpty(url) && !Patterns.WEB_URL.matcher(url).matches()) {
            Toast.makeText(this, r.getText(R.string.bookmark_edit_fail),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns true when the URL may be saved. "javascript:" URLs, in any letter case, skip the
     * scheme check. Otherwise a URL whose scheme is present but unknown is rejected, and a URL
     * with no scheme passes because scheme is null. A URISyntaxException rejects the URL with its
     * own message.
     */
    private boolean checkUrlIllegal(String url) {
        try {
            if (!url.toLowerCase().startsWith("javascript:")) {
                URI uri = new URI(url);
                String scheme = uri.getScheme();
                if (!WebResourceUtils.hasKnownScheme(url) && scheme != null) {
                    Toast.makeText(this, getResources().getText(R.string.bookmark_cannot_save_url),
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } catch (URISyntaxException e) {
            Toast.makeText(this, getResources().getText(R.string.bookmark_url_not_valid),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns true as soon as the title, URL or parent differs from the originals, and false only
     * when all three match. If the original title or URL was null, equals returns false, so the
     * input counts as changed.
     */
    private boolean checkInputChanged(String title, String url, long parentId) {
        boolean flag = true;
        if (!title.equals(mOriginalTitle)) return flag;
        if (!url.equals(mOriginalUrl)) return flag;
        if (parentId != mOriginalParent) return flag;
        return false;
    }

    private boolean saveChanges() {
        // The title is trimmed; a non-empty URL is normalized and then trimmed. An empty URL is
        // passed on as is, so judgeInputValid reports it.
        String newTitle = mShortcutTitle.getText().toString().trim();
        String tempAddress = mShortcutUrl.getText().toString();
        if (!TextUtils.isEmpty(tempAddress)) {
            tempAddress = UrlUtils.normalizeUrl(tempAddress).trim();
        }
        final String newUrl = tempAddress;

        if (judgeInputValid(newTitle, newUrl) && checkUrlIllegal(newUrl)) {
            if (checkInputChanged(newTitle, newUrl, mCurrentParent)) {
                if (mCurrentParent == mOriginalParent) {
                    //在一个目录下编辑书签，不用变更书签的时间戳
                    mBookmarksController.updateBookmark(changeId, newTitle, newUrl, -1, mCurrentParent);
                } else {
                    //跨目录编辑书签，变更书签时间戳
                    mBookmarksController.updateBookmark(changeId, newTitle, newUrl, System.currentTimeMillis(), mCurrentParent);
                }
                // Run after every successful update, whichever branch chose the timestamp.
                ShortcutHelper.incrementBookmarkTableVersion(this);
                return true;
            } else {
                // Input identical to the original is not saved; the user sees a message instead
                // and the method returns false.
                Toast.makeText(this, R.string.deskview_bookmark_exist, Toast.LENGTH_SHORT).show();
            }
        }

        return false;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Balances the register call in onCreate, so this activity stops receiving folder events.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // The second test adds nothing beyond isEmpty. The title is not trimmed here, so "   "
        // enables OK, yet saveChanges trims it to empty and judgeInputValid rejects it.
        if (!TextUtils.isEmpty(mShortcutTitle.getText().toString()) && mShortcutTitle.getText().toString().length() > 0) {
            mClearInputImageView.setVisibility(View.VISIBLE);
            txtOk.setEnabled(true);
        } else {
            mClearInputImageView.setVisibility(View.GONE);
            txtOk.setEnabled(false);
        }

        // The colour follows the enabled state and night mode, giving four combinations: night
        // enabled, day enabled, night disabled and day disabled.
        if (txtOk.isEnabled()) {
            if (mCommConfig.isNightMode()) {
                txtOk.setTextColor(ContextCompat.getColor(mContext, R.color.gray_596067));
            } else {
                txtOk.setTextColor(ContextCompat.getColor(mContext, R.color.black_ff222323));
            }
        } else {
            if (mCommConfig.isNightMode()) {
                txtOk.setTextColor(ContextCompat.getColor(mContext, R.color.gray_ff353a3f));
            } else {
                txtOk.setTextColor(ContextCompat.getColor(mContext, R.color.gray_ffb9b9b9));
            }
        }
    }


}
