/*
 * Compound tab button that inflates view_webviewtabbutton into itself and keeps handles to its
 * background image, title text and close image. setCheck switches all three between a selected
 * look (white text, checked drawables) and a normal look (black text). A caller-assigned index
 * travels with the button, so a click on the close image can report which tab it belongs to
 * through OnCloseListener.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlenor.distributsystem.R;

public class WebViewTabButton extends RelativeLayout {
	/**
	 * Caller-assigned key; stays 0 until setIndex is called.
	 */
	private int index = 0;
	private ImageView imageView;
	private ImageView background;
	private TextView textView;
	private OnCloseListener onCloseListener;
	/**
	 * Callback fired by the close image with the button's current index.
	 */
	public interface OnCloseListener {
		public void onClose(int indexNum); 
	}
	public void setOnCloseListener(OnCloseListener onCloseListener) {
		this.onCloseListener = onCloseListener;
	}
	public WebViewTabButton(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_webviewtabbutton, this);
		imageView = findViewById(R.id.close);
		background = findViewById(R.id.left);
		textView = findViewById(R.id.title);
		// The index is read when the click happens, not here, so the value from the latest
		// setIndex is what gets reported; with no listener set, the click does nothing.
		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(onCloseListener != null) {
					onCloseListener.onClose(index);
				}
			}
		});
	}

	public WebViewTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_webviewtabbutton, this);
		imageView = findViewById(R.id.close);
		background = findViewById(R.id.left);
		textView = findViewById(R.id.title);
	}
	public void setCheck(boolean isCheck){
		if(isCheck){
			background.setBackgroundResource(R.drawable.webviewtabbuttonbg_check);
			textView.setTextColor(Color.WHITE);
			imageView.setImageResource(R.drawable.close_check);
		} else {
			background.setBackgroundResource(R.drawable.webviewtabbuttonbg);
			textView.setTextColor(Color.BLACK);
			imageView.setImageResource(R.drawable.close);
		}
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setTextViewText(String text){
		textView.setText(text);
	}
	public String getTextViewText(){
		return textView.getText().toString();
	}
}
