/*
 * Shows a centered horizontal row of thumbnail images, one of them drawn as selected, as a
 * position indicator. The constructor parses the colon-separated properties, builds SubView, whose
 * InView adds Count thumbnails to m_arrThumb, and then lu_setSelect gives the thumb at Pos the
 * selected image. The list must exist before the views are built, and the properties must be
 * parsed before that. The first ThumbImage name is used for unselected thumbs and the second for
 * the selected one. Most other AxisForm overrides here do nothing or return empty defaults.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties.foLayoutProperties;
import axis.common.util.axImageManager;
import axis.form.define.AxisForm;

import java.util.ArrayList;

public class AxNavigationView extends AxisForm
{
	private static final String PROP_THUMB_IMAGE = "ThumbImage";  	// 이미지들 리스트
	private static final String PROP_THUMB_GAP = "ThumbGap"; 		// 간격
	private static final String PROP_COUNT = "Count";				//썸네일 카운트
	private static final String PROP_POS = "Pos";					// 현재 위치

	/**
	 * Indexes into the ThumbImage list: entry 0 is the unselected image and entry 1 the selected
	 * one.
	 */
	private static final int THUMB_IMAGE_NONE = 0;
	private static final int THUMB_IMAGE_SELECT = 1;	
	
	private Context m_Context = null;
	private foLayoutProperties m_Prop = null;
	private Rect m_Rect = null;
	
	private SubView m_pSubView = null;
	private ArrayList<ImageView> m_arrThumb = null;
	/**
	 * Image names split from the ThumbImage value; null until that key is parsed.
	 */
	private String[] m_arrThumbImage = null;
	private int m_nThumbGap = 0;
	private int m_nCount = 0;
	/**
	 * Index of the selected thumb; a value out of range leaves every thumb unselected.
	 */
	private int m_nPos = 0;
	
	/**
	 * Loads from the images/ folder using the name at this index of the ThumbImage list.
	 */
	private Drawable getThumbDrawable(int nIndex)
	{
		return axImageManager.getImage(m_Context, "images/", getThumbImage(nIndex));
	}	
	
	/**
	 * A null or too short list yields an empty string instead of an exception.
	 */
	private String getThumbImage(int nSelect)
	{
		if (m_arrThumbImage != null && m_arrThumbImage.length > nSelect)
			return m_arrThumbImage[nSelect];
		else
			return "";
	}						

	/**
	 * Building the view tree fills m_arrThumb, and only then is the thumb at m_nPos marked;
	 * calling lu_setSelect earlier would find no thumbs.
	 */
	private void initializeSubView()
	{
		m_pSubView = new SubView(m_Context);
		lu_setSelect(m_nPos);
	}
	@Override
	public void clear() {
		
	}
	
	
	/****************************************************************************************
	 * @category override methods
	 * @note 아래는 AxisForm에서 상속받은 메소드입니다.
	 ****************************************************************************************/	
	@Override
	public void free() {
		// After this, getView returns null.
		m_pSubView = null;
		if (m_arrThumb != null)
		{
			m_arrThumb.clear();
			m_arrThumb = null;
		}
		m_arrThumbImage = null;
	}
    
	@Override
	public View getView() {
		return m_pSubView;
	}
	
	@Override
	public void setLayout(Rect rect, boolean redraw) {
		
	}
	
	@Override
	public void setRect(Rect rect) {
		
	}
	
	@Override
	public Rect getRect(boolean absolute) {
		return null;
	}
	
	@Override
	public String getData() {
		return null;
	}
	
	@Override
	public void setEnable(boolean flag) {
		
	}
	
	@Override
	public boolean isEnable() {
		return false;
	}
	
	@Override
	public void setTextColor(long color) {

	}

	@Override
	public long getTextColor() {
		return 0;
	}

	@Override
	public void setBackColor(long color) {

	}

	@Override
	public long getBackColor() {
		return 0;
	}

	@Override
	public void setVisible(boolean flag) {

	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void setData(byte[] value, int length, int trKey) {

	}

	@Override
	public void setData(String value, boolean redraw) {

	}
	
	@Override
	public void pushData(String value) {

	}	
	@Override
	public void pushObject(String rtsCode, ArrayList<AxisPush> pushList,
			AxisPush item) {
	}

	
	
	
	/****************************************************************************************
	 * @category override methods
	 * @note 아래는 AxisForm에서 상속받은 메소드입니다.
	 ****************************************************************************************/
	@Override
	public void setFocus() {
		
	}
	
	@Override
	public void remove(int pos) {

	}

	@Override
	public void reload() {

	}

	@Override
	public void insert(int pos, String text) {

	}
	
	@Override
	public void setItemData(String value, int _row, int _col, boolean redraw) {

	}
	
	@Override
	public void setGridHeader(String value) {

	}

	@Override
	public void refresh() {

	}
	
	@Override
	public String getGridHeader() {
		return null;
	}
	
	@Override
	public void setDomino() {
		
	}
	@Override
	public int getColCount() {
		return 0;
	}
	
	@Override
	public String getItemData(int _row, int _col) {
		return null;
	}

	@Override
	public void pushItemData(String value, int _row, int _col) {

	}
	
	@Override
	public int getRowCount() {
		return 0;
	}
	
	@Override
	public int getValidRowCount() {
		return 0;
	}
	
	@Override
	public void setAllData(String value) {
	
	}
	
	@Override
	public int getGridHeaderLength() {
		
		return 0;
	}

	
	@Override
	public void timeout(int key) {
		
		
	}
	
	
	
	
	///////////////////////////////////////////////////////////////////////
	
	/**
	 * @category constructor
	 * @note 생성자로 AxisForm클래스로 부터 전달 받아온 객체들을 초기화 합니다.
	 */
	public AxNavigationView(Context context, foLayoutProperties prop, Rect rect)
	{
		super(context, prop, rect);
		m_Context = context;
		m_Prop = prop;		
		m_Rect = rect;
		
		// Created before initializeSubView because makeThumb adds each ImageView to it.
		m_arrThumb = new ArrayList<ImageView>();
		// Parsing must come first: InView reads m_nCount, and the thumbs read m_arrThumbImage.
		setProperties();
		initializeSubView();
	}	
	
	
	
	
	
	/**
	 * @category member view widget
	 * @note 세부 사항을 구성하는 위젯 입니다.
	 */
	public class SubView extends FrameLayout
	{
		/**
		 * @category Constructor
		 * @param context 컨텍스트가 전달 됩니다.
		 * @note 생성자입니다.
		 */
		public SubView(Context context)
		{
			super(context);
			initView();
		}
		
		/**
		 * @category Initialize
		 * @note 레이아웃을 초기화하고 썸네일 뷰를 추가합니다.
		 */
		private void initView()
		{
			setBackgroundColor(Color.TRANSPARENT);
			FrameLayout.LayoutParams _pFrameParam = 
					new FrameLayout.LayoutParams(m_Rect.width(), m_Rect.height(), 
							Gravity.TOP|Gravity.LEFT);
			_pFrameParam.setMargins(m_Rect.left, m_Rect.top, 0, 0);
			setLayoutParams(_pFrameParam);
			
			// The frame sits at the Rect's left and top inside its parent and holds one InView
			// that fills it.
			InView inView = new InView(m_Context);
			addView(inView);
		}
	}
	
	public class InView extends LinearLayout
	{
		
		/**
		 * @category Constructor
		 * @param context 컨텍스트가 전달 됩니다.
		 * @note 생성자입니다.
		 */
		public InView(Context context)
		{
			super(context);
			initView();
		}
		
		/**
		 * @category Initialize
		 * @note 레이아웃 및 썸네일 항목들을 초기화합니다.
		 */
		private void initView()
		{
			setBackgroundColor(Color.TRANSPARENT);
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.FILL_PARENT));
			setOrientation(LinearLayout.HORIZONTAL);
			// Horizontal orientation with centered gravity keeps the row of thumbs centered in the
			// frame.
			setGravity(Gravity.CENTER);			
			
			// A count of 0 adds no thumbs; every thumb except the last gets side padding.
			for(int i=0; i<m_nCount; i++)
			{
				if(i < m_nCount - 1)
					makeThumb(true);
				else
					makeThumb(false);
			}
		}
		
		/**
		 * Each thumb is 25 by 10 design units converted to pixels and starts with the unselected
		 * image. With bRight, a third of the converted gap is padded inside the view on both its
		 * left and right; for example, a gap that converts to 30 pixels gives 10 on each side.
		 */
		private void makeThumb(boolean bRight)
		{
			ImageView pThumb = new ImageView(m_Context);
			pThumb.setImageDrawable(getThumbDrawable(THUMB_IMAGE_NONE));
			pThumb.setLayoutParams(new LinearLayout.LayoutParams(
					(int)AxisLayout.sharedLayout().convertToWidth(25), 
					(int)AxisLayout.sharedLayout().convertToHeight(10)));
			if(bRight==true)
					pThumb.setPadding((int)AxisLayout.sharedLayout().convertToWidth(m_nThumbGap)/3, 0, 
							(int)AxisLayout.sharedLayout().convertToWidth(m_nThumbGap)/3, 0);
			m_arrThumb.add(pThumb);
			addView(pThumb);
		}
	}	
	
	/**
	 * Stores the position even when no thumbs exist yet, then sets the selected image on the
	 * matching index and the unselected image on all the others.
	 */
	public void lu_setSelect(int nIndex)
	{
		m_nPos = nIndex;
		if (m_arrThumb != null && m_arrThumb.size() >= 1)
		{
			for (int i=0; i<m_arrThumb.size(); i++)
			{
				ImageView pThumb = m_arrThumb.get(i);
				if (i == nIndex)
					pThumb.setImageDrawable(getThumbDrawable(THUMB_IMAGE_SELECT));
				else
					pThumb.setImageDrawable(getThumbDrawable(THUMB_IMAGE_NONE));
			}
		}
	}
	
	public void setProperties()
	{
		// Defaults are reset first, so a key missing from the data, a null prop or an empty data
		// string leaves these values empty or zero.
		m_arrThumbImage = null;
		m_nThumbGap = 0;
		m_nCount = 0;
		m_nPos = 0;
		
		if (m_Prop == null)
			return;
		
		String strPropData = m_Prop.m_data; 
		if ( strPropData == null || strPropData.length() < 1)
			return;
		
		// Entries are split on colons, and each entry on equals signs; only the text between the
		// first and second equals sign is used as the value. For example, Count=5:Pos=2 gives five
		// thumbs with the third one selected.
		String strProps[] = strPropData.split(":");
		if (strProps != null && strProps.length >= 1)
		{
			// A non-numeric number skips that entry only, and a key without a value is skipped.
			for (int i=0; i<strProps.length;i++)
			{
				try
				{
					String [] propToken = strProps[i].split("=");
					if (propToken == null || propToken.length < 2)
						continue;
					
					if(propToken[0].equals(PROP_THUMB_IMAGE))
					{	
						if (propToken[1] != null)
							m_arrThumbImage = propToken[1].trim().split(",");
					}
					else if(propToken[0].equals(PROP_THUMB_GAP))
					{
						if (propToken[1] != null)
							m_nThumbGap = Integer.parseInt(propToken[1].trim());
					}
					else if(propToken[0].equals(PROP_COUNT))
					{
						if (propToken[1] != null)
							m_nCount = Integer.parseInt(propToken[1].trim());
					}
					else if(propToken[0].equals(PROP_POS))
					{
						if (propToken[1] != null)
							m_nPos = Integer.parseInt(propToken[1].trim());
					}
				}
				catch (NumberFormatException e1)
				{
					e1.printStackTrace();
				}
			}
		}
	}
}
