/*
 * Edits text together with up to six photo attachments, with attachmentList as the single source
 * of truth for the photo slots. initView redraws the slots from that list: the leading slots show
 * images, the next slot becomes an add button, and the rest are hidden. Deleting an image rebuilds
 * the list without it and redraws. Adding an image goes through PicPopup to the hosting activity,
 * which must implement ActivityPhotoPop, and comes back through appendImage. Unlike the other
 * pop-ups, this one does not register with the activity as a pop view.
 */
package com.dalvinia.mobliepm.common.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.task.AsyncImageLoader;
import com.dalvinia.mobliepm.view.task.FullScreenImageActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextPhotoView {
    public static final String TAG = TextPhotoView.class.getName();

    //used images
    private JSONArray attachmentList;

    private String title = "请输入";
    private String backTitle = "取消";
    private String okTitle = "完成";
    /**
     * The constructor casts the activity to this type, so an activity that does not implement it
     * makes construction throw ClassCastException.
     */
    private ActivityPhotoPop mActivityObject;

    //view容器
    private View rootView;
    private TextView titleView;
    private Button backButton;
    private Button okButton;
    private View editContentView;
    //总体图片控件容器
    private List<View> imageWarppers;
    //从网络上异步加载图片
    private AsyncImageLoader imageLoader;
    //文本编辑控件
    private final EditText editText;

    //底层父容器
    ViewGroup container;

    /**
     * initView is not called here, so the slots keep their layout defaults until setText or
     * appendImage runs.
     */
    public TextPhotoView(Activity baseActivity, final ViewGroup container) {
        mActivityObject = (ActivityPhotoPop) baseActivity;
        rootView = baseActivity.getLayoutInflater().inflate(R.layout.view_text_input, null);
        titleView = (TextView) rootView.findViewById(R.id.title);
        backButton = (Button) rootView.findViewById(R.id.back);
        okButton = (Button) rootView.findViewById(R.id.ok);

        imageLoader = new AsyncImageLoader();
        imageWarppers = new ArrayList<>();
        editContentView = rootView.findViewById(R.id.text_photo_edit_content);
        editText = (EditText) editContentView.findViewById(R.id.edit_item_comment);
        imageWarppers.add(editContentView.findViewById(R.id.edit_item_img1));
        imageWarppers.add(editContentView.findViewById(R.id.edit_item_img2));
        imageWarppers.add(editContentView.findViewById(R.id.edit_item_img3));
        imageWarppers.add(editContentView.findViewById(R.id.edit_item_img4));
        imageWarppers.add(editContentView.findViewById(R.id.edit_item_img5));
        imageWarppers.add(editContentView.findViewById(R.id.edit_item_img6));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
                // The view closes first, and onOk receives the field itself, not a copy of the
                // attachment list.
                onOk(editText.getText().toString(), getAttachmentList());
            }
        });

        this.container = container;
    }

    /**
     * 返回输入框编辑好的附件的列表
     */
    private JSONArray getAttachmentList(){
        return this.attachmentList;
    }

    /**
     * 初始化 View
     */
    private void initView(){
        // The loop covers every slot: the first imageCount slots show images, the first slot after
        // them becomes the add button, and the rest are hidden.
        int imageCount = attachmentList == null ? 0 : attachmentList.length();
        boolean hasAdd = false;
        for (int i = 0; i < imageWarppers.size(); i++) {
            View rootView = imageWarppers.get(i);
            ImageView btn = (ImageView) rootView.findViewById(R.id.item_image);
            View addLogo = rootView.findViewById(R.id.image_add_logo);
            ImageView deleteButton = (ImageView) rootView.findViewById(R.id.image_delete);

            if (i < imageCount) {
                JSONObject a = attachmentList.optJSONObject(i);
                // appendImage stores the bitmap object directly in the JSON entry, so it is read
                // back with a cast.
                Bitmap bitmap = (Bitmap) a.opt("bitmap");

                if (bitmap != null) {
                    btn.setImageBitmap(bitmap);
                } else {
                    // Entries without a local bitmap load their thumbnail by id, and an id that is
                    // not a number makes Integer.valueOf throw.
                    imageLoader.loadDrawable(HttpCommon.Attachment.getDownLoadSmallURI(Integer.valueOf(a.optString("id"))), null, btn);
                }

                final int imageIndex = i;
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), FullScreenImageActivity.class);
                        // The full-screen viewer gets the URLs built from the whole list plus the
                        // tapped position.
                        intent.putExtra("path", Utility.generateImageURL(attachmentList));
                        intent.putExtra("ImageIndex", imageIndex);
                        Log.d(TAG, "Open FullScreenImage current index:" + imageIndex);
                        view.getContext().startActivity(intent);
                    }
                });

                rootView.setVisibility(View.VISIBLE);
                addLogo.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                // The slot index equals the entry's position in attachmentList, because slots map
                // to entries one to one.
                deleteButton.setTag(i);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(container.getContext())
                                .setMessage("删除此附件")
                                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // For a list [A, B, C], deleting index 1 builds [A, C].
                                        // The redraw then shows A and C, makes the third slot the
                                        // add button, and hides the rest.
                                        int index = Integer.valueOf(view.getTag().toString());
                                        Log.d(TAG, "Delete image index:" + index);
                                        JSONArray temp = new JSONArray();
                                        for(int j = 0; j < attachmentList.length(); j++){
                                            if(j == index){
                                                continue;
                                            }
                                            temp.put(attachmentList.optJSONObject(j));
                                        }
                                        attachmentList = temp;
                                        initView();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                        builder.show();
                    }
                });
            } else if (!hasAdd) {
                hasAdd = true;
                rootView.setVisibility(View.VISIBLE);
                addLogo.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                // Clears any image this slot showed before a deletion moved entries forward.
                btn.setImageBitmap(null);
                // Replaces the full-screen listener the slot may have had when it held an image.
                btn.setOnClickListener(new Listener());
            } else {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    //重新设置标题
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    //重新设置Back的名称
    public void setBackTitle(String backTitle) {
        this.backTitle = backTitle;
        backButton.setText(backTitle);
    }

    //重新设置Ok的名称
    public void setOkTitle(String okTitle) {
        this.okTitle = okTitle;
        okButton.setText(okTitle);
    }

    //设置数据，这里设置是否只读
    public void setData(boolean isReadonly){
        editText.setEnabled(!isReadonly);
        okButton.setVisibility(isReadonly ? View.INVISIBLE : View.VISIBLE);
    }

    //设置文本和附件内容，设置附件内容后，会紧接着渲染附加内容到editContentView中
    public void setText(String text, JSONArray attachmentList){
        this.attachmentList = attachmentList;
        editText.setText(text);
        initView();
    }

    //传递打开相机/相册后的图片，重新渲染附加内容到editContentView中
    public void appendImage(String path, Bitmap bitmap){
        try {
            if (attachmentList == null) {
                attachmentList = new JSONArray();
            }
            JSONObject a = new JSONObject();
            a.put("path", path);
            a.put("bitmap", bitmap);
            attachmentList.put(a);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initView();
    }

    protected void onOk(String remark, JSONArray attachments){}

    /**
     * 显示该页面
     * 将rootView添加到container中，并打开键盘
     */
    public void open(){
        container.addView(rootView);
        Utility.openKeybord(editText);
    }

    /**
     * 关闭该页面，关闭键盘，将rootView从container中移出
     */
    public void close(){
        Utility.closeKeybord(editText);
        container.removeView(rootView);
    }

    /**
     * Closes the keyboard before showing the picker. Photograph goes to openCapture and local goes
     * to openPhoto, while cancel does nothing.
     */
    private class Listener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Utility.closeKeybord(editText);
            PicPopup.builder(mActivityObject).setOnResultListener(new PicPopup.OnResult() {
                @Override
                public void onPhotograph() {
                    mActivityObject.openCapture();
                }

                @Override
                public void onLocal() {
                    mActivityObject.openPhoto();
                }

                @Override
                public void onCancel() {}
            }).show();
        }
    }
}
