package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;

/**
 * A text field. Typing sends 104 (change) with the text; the keyboard's done/enter sends 103.
 * Properties: Hint, Number=true (digits only), Password=true, MaxLength.
 */
public class axEdit extends axBaseObject {
	private boolean m_silent = false;

	public axEdit(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		EditText et = new EditText(context);
		et.setSingleLine(true);
		et.setImeOptions(EditorInfo.IME_ACTION_DONE);
		String hint = m_properties.get("Hint", null);
		if (hint != null)
			et.setHint(hint);
		if (m_properties.getBool("Number", false))
			et.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (m_properties.getBool("Password", false))
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		int max = m_properties.getInt("MaxLength", 0);
		if (max > 0)
			et.setFilters(new android.text.InputFilter[] { new android.text.InputFilter.LengthFilter(max) });
		initView(et);
		applyData();
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				m_data = s.toString();
				if (!m_silent)
					fireEvent(104, m_data);
			}
		});
		et.setOnEditorActionListener((v, actionId, event) -> {
			fireEvent(103, m_data);
			return false;
		});
	}

	/** Data set by code or script changes the text without a 104 event. */
	@Override
	protected void applyData() {
		if (!(m_view instanceof EditText))
			return;
		EditText et = (EditText) m_view;
		if (et.getText().toString().equals(m_data))
			return;
		m_silent = true;
		et.setText(m_data);
		m_silent = false;
	}

	@Override
	public String getData() {
		if (m_view instanceof EditText)
			m_data = ((EditText) m_view).getText().toString();
		return m_data;
	}
}
