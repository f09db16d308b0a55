/*
 * Handles taps on the setup pad. Position 11 removes the last digit, position 9 finishes the setup
 * screen, and any other position appends that key's digit while fewer than four are held. After
 * each change the two images are redrawn for the new count. Adding the fourth digit posts the
 * confirm step to the handler.
 */
package molo.passlock;

import android.view.View;
import android.widget.AdapterView;

import molo.appc.R;

final class RegistPadClickListener implements AdapterView.OnItemClickListener {
    final RegistPassActivity activity;

    RegistPadClickListener(RegistPassActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
      switch (position)
      {
      case 11: //退格
		  // Backspace on an empty entry changes nothing.
		  if (this.activity.enteredPin.size() > 0) {
			this.activity.enteredPin.remove(this.activity.enteredPin.size() - 1);

			// The images follow the count: both are empty at zero; otherwise the loop ends on the
			// image for the last index, e.g. two digits leave btn_pass_two set.
			if (this.activity.enteredPin.size() == 0) {
				this.activity.resultImage
						.setImageResource(R.drawable.btn_passresult_empty);
				this.activity.pinImage
						.setImageResource(R.drawable.btn_pass_empty);
			} else {
				this.activity.resultImage
						.setImageResource(R.drawable.btn_passresult_input);
			}
			for (int i = 0; i < this.activity.enteredPin.size(); i++) {
				switch (i) {
				case 0:
					this.activity.pinImage
							.setImageResource(R.drawable.btn_pass_one);
					break;
				case 1:
					this.activity.pinImage
							.setImageResource(R.drawable.btn_pass_two);
					break;
				case 2:
					this.activity.pinImage
							.setImageResource(R.drawable.btn_pass_three);
					break;
				case 3:
					this.activity.pinImage
							.setImageResource(R.drawable.btn_pass_four);
					break;
				}
			}
		}
		break;
      // Cancel finishes the setup screen without storing anything.
      case 9: // 取消
				this.activity.activity.finish();
				break;
      default: // 数字键
		// 四位数字已输入完毕则直接返回
		if (this.activity.enteredPin.size() == 4)
			return;
		// 获取用户按下的数字键
		String numStr = (String) this.activity.keys[position];

		// 将用户输入的这个数字加入底部集合
		this.activity.enteredPin.add(numStr);

		// 显示最新的原点效果
		if (this.activity.enteredPin.size() == 0) {
			this.activity.resultImage
					.setImageResource(R.drawable.btn_passresult_empty);
			this.activity.pinImage
					.setImageResource(R.drawable.btn_pass_empty);
		} else {
			this.activity.resultImage
					.setImageResource(R.drawable.btn_passresult_input);
		}
		for (int i = 0; i < this.activity.enteredPin.size(); i++) {
			switch (i) {
			case 0:
				this.activity.pinImage
						.setImageResource(R.drawable.btn_pass_one);
				break;
			case 1:
				this.activity.pinImage
						.setImageResource(R.drawable.btn_pass_two);
				break;
			case 2:
				this.activity.pinImage
						.setImageResource(R.drawable.btn_pass_three);
				break;
			case 3:
				this.activity.pinImage
						.setImageResource(R.drawable.btn_pass_four);
				break;
			}
		}

		// 用户输入是四位则开启进行下一步处理
		if (this.activity.enteredPin.size() == 4) {
			// The confirm step is posted with no delay, whereas the unlock pad waits 200 ms before
			// verifying.
			this.activity.handler.post(this.activity.confirmRunnable);
		}
    }
  }
}
