package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.objects.base.axBaseObject;

/** An image (Image= a file of the images folder); its data is the image name. A tap sends 101. */
public class axImageView extends axBaseObject {
	public axImageView(Context context, fmProperties.foLayoutProperties properties, Rect rect) {
		super(context, properties, rect);
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		String image = m_properties.m_backImage;
		m_properties.m_backImage = "";
		initView(iv);
		m_properties.m_backImage = image;
		if (image != null && image.length() > 0)
			m_data = image;
		applyData();
		iv.setOnClickListener(v -> fireEvent(101));
		iv.setClickable(m_properties.getBool("Click", false));
	}

	@Override
	protected void applyData() {
		if (m_view != null && m_data.length() > 0)
			((ImageView) m_view).setImageDrawable(axImageManager.getImage(m_context, "images/", m_data));
	}

	public void lu_setImgObj(Drawable drawable) {
		if (m_view != null)
			((ImageView) m_view).setImageDrawable(drawable);
	}

	public void lu_setimage(String name) {
		setData(name, true);
	}
}
