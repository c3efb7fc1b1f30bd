/*
 * Lets the user compose a community post with a title, body text, an optional topic, a required
 * tag and up to nine images taken with the camera or picked from the album. On creation it binds
 * the views, starts an asynchronous tag fetch that preselects the first tag, and seeds an image
 * path list that it shares with the grid adapter. That list ends with an empty placeholder entry.
 * Results from the topic and tag pickers, the camera and the album arrive in onActivityResult,
 * which updates the shared fields and re-evaluates the publish button. Publishing first validates
 * the input, then uploads any images as one multipart request, wraps the returned paths as a JSON
 * attachment and posts the article. The isPublishing flag blocks a second submit until a failure
 * clears it or success closes the screen.
 */
package com.sysavan.zhikeielts.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.CommunityPublishImgAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.CommArticleAttachment;
import com.sysavan.zhikeielts.bean.CommunityTag;
import com.sysavan.zhikeielts.bean.CommunityTagsTopics;
import com.sysavan.zhikeielts.bean.CommunityTopic;
import com.sysavan.zhikeielts.bean.DataDataBean;
import com.sysavan.zhikeielts.bean.UploadImgResponse;
import com.sysavan.zhikeielts.constant.CommonConfig;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.listener.SimpleTextWatcher;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.CommunityRetrofitManager;
import com.sysavan.zhikeielts.network.manager.FileUploadRetrofitManager;
import com.sysavan.zhikeielts.utils.CameraAndPhotoUtils;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;
import com.sysavan.zhikeielts.widget.LoadingDialog;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Relies on the loading, error and no-data views inherited from BaseLoadActivity while the tag
 * list is being fetched.
 */
public class CommunityPublishActivity extends BaseLoadActivity {

    // request codes for the activities started for a result
    private final int requestAddAlbumImg = 1;
    private final int requestAddCameraImg = 2;
    private final int requestChooseTag = 3;
    private final int requestChooseTopic = 4;

    /**
     * Optional; null means no topic, which publish sends as an empty topic id.
     */
    private CommunityTopic selectedTopic;
    /**
     * Required for publishing; set either from the first fetched tag or from the tag picker's
     * result.
     */
    private CommunityTag selectedTag;
    private TextView tvSelectedTopic;
    private TextView tvSelectedTag;
    private EditText etInputTitle;
    private EditText etInputContent;
    private TextView tvChooseCamera;
    private TextView tvChooseImg;
    private TextView tvChooseMark;
    private TextView tvChooseTopic;
    /**
     * Image file paths followed by one empty placeholder, so the real image count is size() - 1.
     * For example, two photos give ["a.jpg", "b.jpg", ""] with size 3. The same list object is
     * handed to the adapter and to the album picker.
     */
    private ArrayList<String> publishImgUrls;
    private RecyclerListView rlvArticleImg;
    private TextView tvPublish;
    private CommunityPublishImgAdapter publishImgAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Set true when publish is pressed and set back to false on every validation failure, upload
     * error or server error; on success it stays true because the screen finishes.
     */
    private boolean isPublishing = false;
    /**
     * Path given to the camera before it launches and read back in onActivityResult; it is blanked
     * after the photo is added.
     */
    private String cameraPhotoPath;
    /**
     * Records at DEL key-down whether the cursor was at position 0. Checking at key-up instead
     * would also clear the topic when the user deletes the first character, because the cursor is
     * at 0 by then.
     */
    private boolean isDeleteSelectedTopic = false;
    /**
     * Raw, unencoded title kept for the CpsModel call after a successful post, since publish
     * URL-encodes its own copy.
     */
    private String cpsTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before loadTagData, because its callback writes to tvSelectedTag and
        // reads both edit texts through updatePublishState.
        initViews();
        loadTagData();
        initData();
        setListening();
    }

    private void initData() {
        publishImgUrls = new ArrayList<String>();
        // The empty string is the trailing placeholder that the rest of the class relies on: new
        // photos are inserted at size() - 1, and the upload loop stops before the last index.
        publishImgUrls.add("");
        publishImgAdapter = new CommunityPublishImgAdapter(rlvArticleImg, this, publishImgUrls);
        rlvArticleImg.setAdapter(publishImgAdapter);
    }

    private void initViews() {
        tvSelectedTopic = getViewById(R.id.tv_selected_topic);
        tvSelectedTag = getViewById(R.id.tv_selected_tag);
        etInputTitle = getViewById(R.id.et_input_title);
        etInputContent = getViewById(R.id.et_input_content);
        tvChooseCamera = getViewById(R.id.tv_community_camer);
        tvChooseImg = getViewById(R.id.tv_community_img);
        tvChooseMark = getViewById(R.id.tv_community_mark);
        tvChooseTopic = getViewById(R.id.tv_community_topic);
        rlvArticleImg = getViewById(R.id.rlv_article_img);
        tvPublish = getViewById(R.id.tv_publish);
        loadingDialog = new LoadingDialog(this);
    }

    private void setListening() {
        // Every title edit re-checks whether the publish button should look enabled.
        etInputTitle.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePublishState();
            }
        });
        etInputContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // DEL at the start of the content drops the topic. Returning true consumes the
                // key-up only when the topic was cleared; otherwise the field deletes normally.
                boolean flag = false;
                // Only the key-down event sees the cursor position before the deletion happens, so
                // the decision is taken here and acted on at key-up.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    isDeleteSelectedTopic = etInputContent.getSelectionStart() == 0 ? true : false;
                } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    if (isDeleteSelectedTopic) {
                        clearSelectedTopic();
                        flag = true;
                    }
                }
                return flag;
            }
        });
        // Body text alone can satisfy the content requirement, so body edits also refresh the
        // button.
        etInputContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePublishState();
            }
        });
        // The toolbar topic button and the selected-topic chip open the same picker, and both
        // return through the requestChooseTopic branch.
        tvChooseTopic.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openCommunityChooseTopicA(CommunityPublishActivity.this, requestChooseTopic);
            }
        });
        tvChooseMark.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openCommunityChooseMarkA(CommunityPublishActivity.this, requestChooseTag);
            }
        });
        tvChooseCamera.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Blocks the camera once nine images are present; see canAddPublishImg.
                if (canAddPublishImg()) {
                    // The timestamp gives each capture a new file name, so a photo is not
                    // overwritten and the contains() check in onActivityResult does not skip it.
                    cameraPhotoPath = CommonConfig.DirAppImgCache + System.currentTimeMillis() + ".jpg";
                    CameraAndPhotoUtils.getIntance().takePhoto(cameraPhotoPath, CommunityPublishActivity.this, requestAddCameraImg);
                }
            }
        });
        tvChooseImg.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (canAddPublishImg()) {
                    // The album result replaces publishImgUrls as a whole rather than being merged
                    // into it.
                    CameraAndPhotoUtils.getIntance().choosePhoto(CommunityPublishActivity.this, requestAddAlbumImg, publishImgUrls);
                }
            }
        });
        tvSelectedTopic.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openCommunityChooseTopicA(CommunityPublishActivity.this, requestChooseTopic);
            }
        });
        tvSelectedTag.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openCommunityChooseMarkA(CommunityPublishActivity.this, requestChooseTag);
            }
        });
        tvPublish.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Guards against a double submit while an upload or post is still running.
                if (isPublishing) {
                    ToastUtils.showShort("正在发帖...");
                } else {
                    isPublishing = true;
                    publishArticle();
                }
            }
        });
    }

    /**
     * Checks the login token, then the tag, then the title, then that there is body text or at
     * least one image, stopping at the first failure with a toast. With images it uploads them and
     * publishes from the upload callback; without images it publishes at once.
     */
    private void publishArticle() {
        String token = ZhikeIeltsAPP.getToken();
        if (TextUtils.isEmpty(token)) {
            isPublishing = false;
            LaunchOperate.openLoginActivity(CommunityPublishActivity.this);
        } else {
            if (selectedTag == null) {
                isPublishing = false;
                ToastUtils.showShort("请先选择标签");
            } else {
                final String title = etInputTitle.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    isPublishing = false;
                    ToastUtils.showShort("请先输入标题");
                } else {
                    final String content = etInputContent.getText().toString();
                    // the list always ends with an empty placeholder entry
                    if (TextUtils.isEmpty(content) && (publishImgUrls == null || publishImgUrls.size() <= 1)) {
                        isPublishing = false;
                        ToastUtils.showShort("请先输入内容或选择图片");
                    } else {
                        cpsTitle = title;
                        // More than one entry means at least one real image besides the
                        // placeholder.
                        if (publishImgUrls != null && publishImgUrls.size() > 1) {
                            ToastUtils.showShort("正在发布图片......");
                            Map<String, RequestBody> photos = new HashMap<>();
                            // Stops at size() - 1 to skip the placeholder; with ["a", "b", ""] it
                            // sends indices 0 and 1.
                            for (int i = 0; i < publishImgUrls.size() - 1; i++) {
                                File currentImg = new File(publishImgUrls.get(i));
                                RequestBody imgFile = RequestBody.create(MediaType.parse("image/png"), currentImg);
                                LogUtils.e(currentImg.getName());

                                // The key is placed inside the part's name="..." header. The
                                // embedded quotes close the name and append a filename, giving
                                // every part the name "photos" with the file's own name, prefixed
                                // by its index. The prefix keeps keys distinct, so images that
                                // share a file name are all sent.
                                photos.put("photos\"; filename=\"" + i + "_" + currentImg.getName(), imgFile);
                            }
                            // The upload runs on the IO scheduler and the result is handled on the
                            // main thread. The server's returned paths become the attachment JSON,
                            // so the post refers to the uploaded files and not the local ones.
                            FileUploadRetrofitManager.builder().uploadImgs(photos).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UploadImgResponse>() {
                                @Override
                                public void call(UploadImgResponse uploadImgResponse) {
                                    LogUtils.e(uploadImgResponse.data.filePaths.toString());
                                    CommArticleAttachment commArticleAttachment = new CommArticleAttachment(uploadImgResponse.data.filePaths);
                                    Gson gson = new Gson();
                                    String articleAttachment = gson.toJson(commArticleAttachment);
                                    publish(title, content, articleAttachment);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                    // Lets the user press publish again after a failed upload.
                                    isPublishing = false;
                                    loadingDialog.dismiss();
                                }
                            });
                        } else {
                            // Without images the attachment is sent as an empty string.
                            publish(title, content, "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the loading dialog, turns the optional topic into a string id, URL-encodes the title
     * and body, and posts them. A response with code "0" and a non-empty data field is treated as
     * success: data is passed on as the new post's id to the detail screen, and the activity
     * finishes.
     */
    private void publish(String title, String content, String articleAttachment) {
        ToastUtils.showShort("正在发布您的帖子...");
        loadingDialog.showLoading();
        final String token = ZhikeIeltsAPP.getToken();
        String topicId = "";
        if (selectedTopic != null) {
            // An empty string tells the request that no topic was chosen.
            topicId = String.valueOf(selectedTopic.id);
        }
        try {
            if (!TextUtils.isEmpty(title)) {
                // URLEncoder uses form encoding, which turns a space into '+'. Replacing it with
                // %20 gives plain percent-encoding: "hi there" becomes "hi+there" and then
                // "hi%20there". A literal '+' is already encoded as %2B, so the replacement leaves
                // it alone.
                title = URLEncoder.encode(title, "UTF-8").replaceAll("\\+", "%20");
            }
            if (!TextUtils.isEmpty(content)) {
                content = URLEncoder.encode(content, "UTF-8").replaceAll("\\+", "%20");
            }
        } catch (Exception e) {

        }
        // selectedTag cannot be null here, because publishArticle returns early without a tag.
        CommunityRetrofitManager.builder().communityPublishArticle(token, selectedTag.id, topicId, title, content, articleAttachment, "3")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DataDataBean>() {
            @Override
            public void call(DataDataBean data) {
                // Both conditions are needed, because the id in data is what opens the detail
                // screen.
                if (data.code.equals("0") && !TextUtils.isEmpty(data.data)) {
                    CpsModel.cpsSimple("发帖", data.data, cpsTitle, "");
                    loadingDialog.dismiss();
                    LaunchOperate.openCommunityThemeDetailA(CommunityPublishActivity.this, data.data);
                    finish();
                } else {
                    // Any other response keeps the user on this screen with their input and allows
                    // another attempt.
                    loadingDialog.dismiss();
                    isPublishing = false;
                    if (!TextUtils.isEmpty(data.getMsg())) {
                        ToastUtils.showShort(data.getMsg());
                    } else {
                        ToastUtils.showShort("服务端错误");
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
                isPublishing = false;
                throwable.printStackTrace();
                ToastUtils.showShort("请重试");
            }
        });
    }

    /**
     * The count includes the placeholder, so a size of 10 means nine images are already present
     * and the limit is reached.
     */
    private boolean canAddPublishImg() {
        if (publishImgUrls.size() >= 10) {
            ToastUtils.showShort("最多添加9张图片哦");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The media-scan broadcast makes the new photo visible to the device gallery before it is
        // added to the list.
        if (resultCode == RESULT_OK && requestCode == requestAddCameraImg) {
            //拍照获取数据
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            if (!TextUtils.isEmpty(cameraPhotoPath)) {
                File f = new File(cameraPhotoPath);
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                this.sendBroadcast(mediaScanIntent);
            }
            // Adds the photo only if the path is non-blank and not already listed, which stops a
            // repeated result from adding it twice.
            if (!TextUtils.isEmpty(cameraPhotoPath) && !publishImgUrls.contains(cameraPhotoPath)) {
                rlvArticleImg.setVisibility(View.VISIBLE);
                // Restores the placeholder if the list is empty, so the insertion index below is 0
                // rather than -1, which would throw.
                if (publishImgUrls != null && publishImgUrls.size() == 0){
                    publishImgUrls.add("");
                }
                // Inserts the photo before the placeholder: ["a", ""] becomes ["a", "cam.jpg",
                // ""].
                publishImgUrls.add(publishImgUrls.size() - 1, cameraPhotoPath);
                // Blanking the path means a later result without a new capture adds nothing.
                cameraPhotoPath = "";
                for (String url : publishImgUrls) {
                    LogUtils.e(url);
                }
                // Rebuilds the adapter on the same list instead of notifying the old one.
                publishImgAdapter = new CommunityPublishImgAdapter(rlvArticleImg, this, publishImgUrls);
                rlvArticleImg.setAdapter(publishImgAdapter);
            }
            // An added image alone can make the post publishable.
            updatePublishState();
        } else if (resultCode == RESULT_OK && requestCode == requestAddAlbumImg) {
            if (data != null) {
                // Later code treats the last entry of this list as the placeholder, so the list
                // returned by the picker needs to end with one.
                publishImgUrls = data.getStringArrayListExtra("selectedImgPathList");
                if (publishImgUrls != null) {
                    rlvArticleImg.setVisibility(View.VISIBLE);
                }
                publishImgAdapter = new CommunityPublishImgAdapter(rlvArticleImg, this, publishImgUrls);
                rlvArticleImg.setAdapter(publishImgAdapter);
                updatePublishState();
            }
        } else if (resultCode == RESULT_OK && requestCode == requestChooseTopic) {
            if (data != null) {
                // The picker returns the whole topic object as a Serializable extra under
                // "selectedTopic".
                selectedTopic = (CommunityTopic) data.getSerializableExtra("selectedTopic");
                updateSelectedTopic();
            }
        } else if (resultCode == RESULT_OK && requestCode == requestChooseTag) {
            if (data != null) {
                selectedTag = (CommunityTag) data.getSerializableExtra("selectedTag");
                updateSelectedTag();
            }
        }
    }

    /**
     * Highlights the button only when a tag is set, the title is non-empty, and there is body text
     * or at least one image. This repeats publishArticle's checks except for the login check. It
     * only changes colours, so a tap still runs the full validation.
     */
    private void updatePublishState() {
        if (selectedTag != null) {
            String title = etInputTitle.getText().toString();
            if (!TextUtils.isEmpty(title)) {
                String content = etInputContent.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    tvPublish.setBackgroundColor(getResources().getColor(R.color.color_00b5e9));
                    tvPublish.setTextColor(getResources().getColor(R.color.color_ffffff));
                    return;
                } else if (publishImgUrls != null && publishImgUrls.size() > 1) {
                    tvPublish.setBackgroundColor(getResources().getColor(R.color.color_00b5e9));
                    tvPublish.setTextColor(getResources().getColor(R.color.color_ffffff));
                    return;
                }
            }
        }
        tvPublish.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        tvPublish.setTextColor(getResources().getColor(R.color.color_00b5e9));
    }

    /**
     * Does not refresh the publish button, because the topic has no effect on whether a post can
     * be published.
     */
    private void updateSelectedTopic() {
        tvSelectedTopic.setText(selectedTopic.name);
        tvSelectedTopic.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the DEL-at-start key handler; hides the chip so that no topic is sent.
     */
    private void clearSelectedTopic() {
        selectedTopic = null;
        tvSelectedTopic.setText("");
        tvSelectedTopic.setVisibility(View.GONE);
    }

    /**
     * A tag is one of the conditions in updatePublishState, so the button is re-evaluated here.
     */
    private void updateSelectedTag() {
        tvSelectedTag.setText(selectedTag.name);
        tvSelectedTag.setVisibility(View.VISIBLE);
        updatePublishState();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_community_publish;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {
        headerBuilder.setTitle("发帖");
    }

    @Override
    public void refreshData() {

    }

    /**
     * Fetches the tag list only to preselect its first entry, so the user can publish without
     * opening the tag picker.
     */
    private void loadTagData() {
        showLoading();
        CommunityRetrofitManager.builder().queryCommTagsTopics("tags").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CommunityTagsTopics>() {
            @Override
            public void call(CommunityTagsTopics communityTagsTopics) {
                goneLoading();
                // A code other than "0" is shown as a network error, not as an empty result.
                if (communityTagsTopics.code.equals("0")) {
                    if (communityTagsTopics != null) {
                        List<CommunityTag> tags = communityTagsTopics.data.tags;
                        // A null or empty tag list leaves selectedTag null, and publishing then
                        // asks for a tag.
                        if (tags != null && tags.size() > 0) {
                            selectedTag = tags.get(0);
                            updateSelectedTag();
                        }
                    }
                } else {
                    showNetError();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                goneLoading();
                throwable.printStackTrace();
                showNetError();
            }
        });
    }
}
