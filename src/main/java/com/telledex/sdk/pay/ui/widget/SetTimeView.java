/*
 * Shows a single two-digit counter with up and down arrow icons. The user steps the counter by
 * clicking the arrows, or with d-pad keys while the inner container has focus. initTime holds the
 * value; it cycles 1 to 99 in hour mode and 1 to 12 otherwise. show() picks the mode and resets
 * the value to 1. Center or enter passes the padded text to OnCompleteSelectTimeListener.
 */
package com.telledex.sdk.pay.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telledex.sdk.pay.R;

public class SetTimeView extends RelativeLayout {
    /**
     * show() compares only against TIME_STYLE_HOUR; any other value, including TIME_STYLE_MINUTE,
     * selects the 1-12 range.
     */
    public static final int TIME_STYLE_HOUR = 10001;
    public static final int TIME_STYLE_MINUTE = 10002;
    private TextView tvTime;
    private ImageView icUp;
    private ImageView icDown;
    /**
     * Current counter value, shared by the arrow clicks, key handling and setters; getIntTime
     * returns it unpadded.
     */
    private int initTime = 1;
    /**
     * Chooses between 1-99 stepping in setHour() and 1-12 stepping in setMinute().
     */
    private boolean isHour = true;
    /**
     * Direction of the next step, set by each arrow click or up/down key just before stepping.
     */
    private boolean isAdd = true;
    private RelativeLayout relative;
    private OnCompleteSelectTimeListener onCompleteSelectTimeListener;

    public SetTimeView(Context context) {
        this(context, null);
    }

    public SetTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_settime, this, true);
        initView();
    }

    private void initView() {
        icUp = (ImageView) findViewById(R.id.icon_up);
        icDown = (ImageView) findViewById(R.id.icon_down);
        relative = (RelativeLayout) findViewById(R.id.relative);
        // Key and focus handling are on this container, so the arrows are shown and keys step the
        // value only while it holds focus.
        relative.setFocusable(true);
        relative.setOnFocusChangeListener(new TextViewOnFocusListener());
        tvTime = (TextView) findViewById(R.id.tv_time);
        relative.setOnKeyListener(new OnTimeKeyListener());
        tvTime.setBackgroundResource(R.drawable.bg_tv_focus);
        tvTime.setTextColor(getResources().getColor(R.color.white));

        icUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isAdd = true;
                if (isHour) {
                    setHour();
                } else {
                    setMinute();
                }
            }
        });

        icDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isAdd = false;
                if (isHour) {
                    setHour();
                } else {
                    setMinute();
                }
            }
        });
    }

    /**
     * isHour is set to false here and is not set back to true anywhere. After one show() with a
     * non-hour style, the view keeps 1-12 stepping.
     */
    public void show(int timeStyle) {
        initTime = 1;
        if (timeStyle != TIME_STYLE_HOUR) {
            isHour = false;
        }
        tvTime.setText(deaiTimeText(initTime));
    }

    private void showImage() {
        icUp.setVisibility(View.VISIBLE);
        icDown.setVisibility(View.VISIBLE);
    }

    private void hideImage() {
        icUp.setVisibility(View.INVISIBLE);
        icDown.setVisibility(View.INVISIBLE);
    }

    public String getStringTime() {
        return deaiTimeText(initTime);
    }

    public int getIntTime() {
        return initTime;
    }

    /**
     * Unlike setMinute and setHint, this displays the raw string, so 5 shows as 5 while
     * getStringTime() returns 05. A non-numeric string makes parseInt throw.
     */
    public void setHour(String hour) {
        if (!TextUtils.isEmpty(hour)) {
            initTime = Integer.parseInt(hour);
            tvTime.setText(hour);
        }
    }

    public void setMinute(String minute) {
        if (!TextUtils.isEmpty(minute)) {
            initTime = Integer.parseInt(minute);
            tvTime.setText(deaiTimeText(initTime));
        }
    }

    public void setHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            // The hint becomes the real value, not just placeholder text.
            initTime = Integer.parseInt(hint);
            tvTime.setText(deaiTimeText(initTime));
        }
    }

    /**
     * Steps within 1-99 and wraps at both ends: adding at 99 gives 1, and subtracting at 1 gives
     * 99. A value above 99 from a setter stays put when adding and drops by one when subtracting,
     * so 150 becomes 149.
     */
    private void setHour() {
        if (isAdd) {
            if (initTime == 99) {
                initTime = 1;
            } else if (initTime < 99) {
                initTime++;
            }
            tvTime.setText(deaiTimeText(initTime));
        } else {
            if (initTime == 1) {
                initTime = 99;
            } else if (initTime > 1) {
                initTime--;
            }
            tvTime.setText(deaiTimeText(initTime));
        }
    }

    /**
     * Same stepping over 1-12: 12 plus one wraps to 1, and 1 minus one wraps to 12.
     */
    private void setMinute() {
        if (isAdd) {
            if (initTime == 12) {
                initTime = 1;
            } else if (initTime < 12) {
                initTime++;
            }
            tvTime.setText(deaiTimeText(initTime));
        } else {
            if (initTime == 1) {
                initTime = 12;
            } else if (initTime > 1) {
                initTime--;
            }
            tvTime.setText(deaiTimeText(initTime));
        }
    }

    /**
     * Pads 0-9 with a leading zero, so 7 becomes 07. 12 stays 12, and a negative value such as -3
     * is not padded.
     */
    private String deaiTimeText(int time) {
        String text;
        if (time < 10 && time >= 0) {
            text = "0" + time;
        } else {
            text = time + "";
        }
        return text;
    }

    /**
     * Changes only the displayed text. initTime keeps its value, so getIntTime() and
     * getStringTime() can differ from what is shown.
     */
    public void setTime(String time) {
        tvTime.setText(time);
    }

    private class OnTimeKeyListener implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isConsumed = false;
            // Key-up only restores the normal arrow images. Stepping happens on key-down, so
            // holding a key repeats the step.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                icDown.setImageResource(R.drawable.icon_down);
                icUp.setImageResource(R.drawable.icon_up);
            } else {
                // The down key adds and the up key subtracts, the reverse of the arrow clicks,
                // where up adds. The pressed image is shown on the icon matching the key.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && isHour == true) {
                    isAdd = true;
                    icDown.setImageResource(R.drawable.icon_down_press);
                    setHour();
                    isConsumed = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && isHour == true) {
                    isAdd = false;
                    icUp.setImageResource(R.drawable.icon_up_press);
                    setHour();
                    isConsumed = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && isHour == false) {
                    isAdd = true;
                    icDown.setImageResource(R.drawable.icon_down_press);
                    setMinute();
                    isConsumed = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && isHour == false) {
                    isAdd = false;
                    icUp.setImageResource(R.drawable.icon_up_press);
                    setMinute();
                    isConsumed = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    isConsumed = false;
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (onCompleteSelectTimeListener != null) {
                        onCompleteSelectTimeListener.onCompleteSelectTime(deaiTimeText(initTime));
                    }
                }
            }
            return isConsumed;
        }
    }

    private class TextViewOnFocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showImage();
            } else {
                hideImage();
            }
        }
    }

    /**
     * Shows the arrows without giving the container focus; the next focus loss hides them again.
     */
    public void setDefaultRequest() {
        showImage();
    }

    public void setOnCompleteSelectTimeListener(OnCompleteSelectTimeListener onCompleteSelectTimeListener) {
        this.onCompleteSelectTimeListener = onCompleteSelectTimeListener;
    }

    public interface OnCompleteSelectTimeListener {
        public void onCompleteSelectTime(String timeMsg);
    }
}
