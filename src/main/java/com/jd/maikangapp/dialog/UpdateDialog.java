/*
 * Two-button dialog on the custom style whose text views report to update or stop on the caller's
 * UpdateListener once setListener has been called.
 */
package com.jd.maikangapp.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jd.maikangapp.R;

/**
 * 版本更新弹出框
 */
public class UpdateDialog extends BaseDialog implements
		View.OnClickListener {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 接口
	 */
	private UpdateListener listener;
	/**
	 * 更新按钮
	 */
	private TextView tv_gengxin;
	/**
	 * 暂不更新按钮
	 */
	private TextView tv_zanbugengxin;

	public UpdateDialog(Context context) {
		super(context, R.style.custom_dialog_style);
		this.context = context;
		setContentView(R.layout.dialog_update);

		// The layout ids differ from the field names, so renaming either side means updating these
		// lookups.
		tv_gengxin = (TextView) findViewById(R.id.textview_gengxin);
		tv_zanbugengxin = (TextView) findViewById(R.id.textview_zanbugengxin);
		tv_gengxin.setOnClickListener(this);
		tv_zanbugengxin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// tv_gengxin calls update; the null check drops taps made before a listener is set.
		if (v == tv_gengxin && listener != null) {
			listener.update();
		}
		// tv_zanbugengxin calls stop; onClick never dismisses the dialog and leaves that to the
		// listener.
		if (v == tv_zanbugengxin && listener != null) {
			listener.stop();
		}
		return;
	}

	public UpdateListener getListener() {
		return listener;
	}

	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}

	public interface UpdateListener {
		void stop();

		void update();
	}

}
