/*
 * Stand-in for the rich-text editor library (outside code): a small working editor view, written
 * from EditdiaryActivity's and WritediaryActivity's use.
 */
package com.sendtion.xrichtext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of blocks, in order: text boxes (EditText) and images (ImageView, its image path kept
 * as the view's tag; the path may be a server path, so the picture itself is not loaded). It
 * starts with one empty text box. buildEditData hands the blocks back in order, leaving out text
 * boxes that hold only blanks.
 */
public class RichTextEditor extends LinearLayout {
    private EditText lastFocusEdit;

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        lastFocusEdit = addEditTextAtIndex(0, "");
    }

    /** One block: inputStr for a text box, imagePath for an image; the other is null. */
    public static class EditData {
        public String inputStr;
        public String imagePath;
    }

    public List<EditData> buildEditData() {
        List<EditData> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            EditData data = new EditData();
            if (child instanceof EditText) {
                String text = ((EditText) child).getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    continue;
                }
                data.inputStr = text;
            } else {
                data.imagePath = (String) child.getTag();
            }
            list.add(data);
        }
        return list;
    }

    /** The index after the last block: adding there appends. */
    public int getLastIndex() {
        return getChildCount();
    }

    public void clearAllLayout() {
        removeAllViews();
        lastFocusEdit = null;
    }

    public EditText addEditTextAtIndex(int index, CharSequence text) {
        final EditText editText = new EditText(getContext());
        editText.setText(text);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = editText;
                }
            }
        });
        addView(editText, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    public void addImageViewAtIndex(int index, String imagePath) {
        addImageViewAtIndex(index, imagePath, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Puts an image after the text box last focused (or at the end when there is none) and a new
     * empty text box after it, which becomes the one the next image follows. width is the image's
     * width in pixels (0: the editor's width).
     */
    public void insertImage(String imagePath, int width) {
        int index = lastFocusEdit == null ? -1 : indexOfChild(lastFocusEdit);
        int at = index < 0 ? getLastIndex() : index + 1;
        addImageViewAtIndex(at, imagePath, width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT);
        lastFocusEdit = addEditTextAtIndex(at + 1, "");
    }

    private void addImageViewAtIndex(int index, String imagePath, int width) {
        ImageView imageView = new ImageView(getContext());
        imageView.setTag(imagePath);
        imageView.setAdjustViewBounds(true);
        addView(imageView, index, new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
