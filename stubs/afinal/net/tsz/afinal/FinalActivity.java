// A small working replacement of the afinal library, written for this project.
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

/** An Activity that binds its @ViewInject fields (and their click methods) after each setContentView. */
public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView();
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView();
	}

	private void initInjectedView() {
		// Fields of superclasses up to FinalActivity are bound too, whereas afinal binds only the
		// fields declared by the activity's own class.
		for (Class<?> c = getClass(); c != null && c != FinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				try {
					View view = findViewById(inject.id());
					field.setAccessible(true);
					field.set(this, view);
					if (view != null && inject.click().length() > 0)
						view.setOnClickListener(new ClickHandler(getClass().getMethod(inject.click(), View.class)));
				} catch (Exception e) {
					Log.e("FinalActivity", "cannot bind field " + field.getName(), e);
				}
			}
		}
	}

	private class ClickHandler implements View.OnClickListener {
		private final Method method;

		ClickHandler(Method method) {
			this.method = method;
		}

		public void onClick(View v) {
			try {
				method.invoke(FinalActivity.this, v);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
