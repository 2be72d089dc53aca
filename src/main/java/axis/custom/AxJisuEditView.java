package axis.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.customs.AxFlipView;
import axis.form.objects.axButton;
import axis.form.objects.axGridEx;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import app.data.model.DataItem;
import app.host.ServiceLocator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Bridges the edit form and its TR traffic. The form forwards stream data and script calls to
 * onRecv, and this class answers through requestTR and runScript.
 */
public class AxJisuEditView implements piAxisFormListener
{
	// ----- TR 타입 키 -----
	private static final int TRKEY_JISULIST		= 1;	// 지수 리스트 TR
	private static final int TRKEY_JISULOAD		= 2;	// 지수 불러오기 TR
	private static final int TRKEY_JISUSAVE		= 3;	// 지수 저장 TR
	private static final int TRKEY_JISUSAVE_AND_CHANGE = 4; // 지수 저장후 화면변경 리스너 TR 
	// ----- 핸들러 키 -----
	private static final int HANDLER_KEY_JISULOAD	= 1;
	private static final int HANDLER_KEY_CHANGETAB	= 2;
	private static final int HANDLER_KEY_CLOSE		= 3;
	// ----- 지수 리스트 문자열 -----
	private static final String GRIDEX_JISU_LIST	= "gxJisuList";
	// ----- 지수 구분별 코드 갯수 -----
	private static final int CODE_COUNT_DOMESTIC	= 6;
	private static final int CODE_COUNT_ABROAD	= 10;
	private static final int CODE_COUNT_INDICATOR	= 8;
	/**
	 * The save and load bodies always carry exactly this many 12-byte code slots, whatever the
	 * type.
	 */
	private static final int CODE_COUNT_MAX		= 10;	// 지수 저장 최대 개수
	// ----- 지수 구분 관련 문자열 -----
	private static final String LABEL_GUBN			= "lbType";
	private static final String JISUTYPE_DOMESTIC	= "JisuEditDomestic";
	private static final String JISUTYPE_ABROAD	= "JisuEditAbroad";
	private static final String JISUTYPE_INDICATOR	= "JisuEditIndicator";
	// ----- 코드 아웃풋 이름 접두어 -----
	private static final String OUTPUT_NAME_CODE	= "opCode";
	// ------ 아웃풋 -----
	private AxisFormInterface m_pFormInterface	= null;	// 주요지표 편집 화면
	private ArrayList<axOutput> m_arrOutput		= null;	// 코드 아웃풋 배열

	// ----- 기본지수 -----
	private final String[] DEFAULT_INDICATOR		= {
		"WTI         ","DU          ","GC          "
		,"SI          ","USDKRW      ","EURKRW      "
		,"JPYKRW      ","CNYKRW      "};	// 기본지수
	private ArrayList<axButton> m_arrJisuButton	= null;	// 지수 버튼 배열
	private ArrayList<DataItem> m_arrCodeInfoList	= null;	// 코드정보리스트 배열
	private axGridEx m_gxJisuList = null;			// 지수 리스트
	private AxFlipView m_pFlipView				= null;	// 플립 뷰
	private JisuEditType m_pType				= null;	// 지수 타입

	private String m_strGubn;	// TR 전송시 사용되는 구분
	private boolean m_bCloseForm	= false;	// 지수 편집 화면 닫기 플래그
	private int m_nBeforePage		= 0;	// 화면 전환 전 페이지 인덱스
	
	// ----- 컨텍스트 -----
	private Context m_pContext	= null;

//========================================
	// 핸들러
	private Handler m_pHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch( msg.what )
			{
				case HANDLER_KEY_JISULOAD :	// 지수 불러오기
				{
					loadJisu();
					break;
				}
				case HANDLER_KEY_CHANGETAB :	// 플립뷰 탭 전환 이벤트
				{
					m_pFormInterface.m_FormInterface.runScript("selectTabComplete", "");
					break;
				}
				case HANDLER_KEY_CLOSE :	// 지수 편집화면 닫기
				{
					m_pFormInterface.m_FormInterface.runScript("close", "");
					break;
				}
				default :
				{
					break;
				}
			}	
		}
	};
//========================================
	/** 주요지표 편집 화면으로 들어온 TR 다시 디스패칭하여 각객체에 데이터 뿌려주기 */
	private void dispatchTR(byte[] pData, int nLength, int nTR)
	{
		switch( nTR )
		{
			case TRKEY_JISULIST :	// 지수리스트 조회
			{
				dispatchJisuListTR(pData, nLength);
				break;
			}
			case TRKEY_JISULOAD :	// 지수 조회
			{
				dispatchJisuLoadTR(pData, nLength);
				break;
			}
			case TRKEY_JISUSAVE :	// 지수 편집 저장 결과
			{
				// The first byte of the save reply is the result flag, and "1" means the save
				// succeeded. When closing, the form closes whatever the result was.
				String strResult = getSubByteToString(pData, 0, 1);
				if( m_bCloseForm )	m_pHandler.sendEmptyMessage(HANDLER_KEY_CLOSE);
				else
				{
					// 성공이면 저장된 결과를 리스트에도 반영
					if( !m_bCloseForm && strResult.equals("1") )
						m_pHandler.sendEmptyMessage(HANDLER_KEY_JISULOAD);
				}
				break;
			}
			case TRKEY_JISUSAVE_AND_CHANGE : // 지수 저장 후 탭 전환
			{
				// The tab switch is only signalled after the save reply arrives, so the form does
				// not move on before the server has the data.
				m_pHandler.sendEmptyMessage(HANDLER_KEY_CHANGETAB);
				break;
			}
			default:break;
		}		
	}
	/** 지수 리스트 조회 TR */
	private void dispatchJisuListTR(byte[] pData, int nLength)
	{
		/*
			개수 bytes number 자리수 4 
		
				1 종목코드 bytes character 자리수 12 
				2 종목명 bytes character 자리수 40 
				1 번째 리스트는 기본값 1 이다. - 기본값 표시 
			개수가 몇개든 1,2 로 반복 
		 * */
		
		try
		{
			// Each record is 12 code bytes plus 40 name bytes, after a 4-byte count. Record i
			// starts at 4 + 52*i, so record 3 starts at 160.
			int OFFSET = 4;
			int nCount = Integer.parseInt( getSubByteToString(pData, 0, 4).trim() );

			m_gxJisuList.clear();
			
			// Two records share one grid row. Even i fills columns 0–1 and odd i fills columns 2–3
			// of row i/2. For example, record 3 goes to row 1, columns 2 and 3.
			for( int i = 0; i < nCount; ++i )
			{
				if( i%2 == 0 )
				{
					// A code field holding "1" is shown as "001".
					if( getSubByteToString(pData, OFFSET, 12).trim().equals("1") )
						m_gxJisuList.setItemData("001", i/2, 0, false);
					else		// xxx 확인 필요 - 기본값 넣는 부분 확인 요청하자. 
						m_gxJisuList.setItemData(getSubByteToString(pData, OFFSET, 12).trim(), i/2, 0, false);
				}
				else
				{
					if( getSubByteToString(pData, OFFSET, 12).trim().equals("1") )
						m_gxJisuList.setItemData("001", i/2, 2, false);
					else		// xxx 확인 필요 - 기본값 넣는 부분 확인 요청하자. 
						m_gxJisuList.setItemData(getSubByteToString(pData, OFFSET, 12).trim(), i/2, 2, false);
				}
				OFFSET += 12;
				
				if( i%2 == 0 )
					m_gxJisuList.setItemData(getSubByteToString(pData, OFFSET, 40).trim(), i/2, 1, false);
				else
					m_gxJisuList.setItemData(getSubByteToString(pData, OFFSET, 40).trim(), i/2, 3, false);
				
				OFFSET += 40;
			}

			m_gxJisuList.refresh();
			
			// With an odd count, the right half of the last row has no record, so its column 3 is
			// hidden.
			if( nCount%2 == 1 )
				m_gxJisuList.lu_setCellVisible(m_gxJisuList.lu_getrows(), 3, false);
			
			// Once the list is drawn, the user's saved codes are requested.
			m_pHandler.sendEmptyMessage(HANDLER_KEY_JISULOAD);			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/** 지수 불러오기 TR */
	private void dispatchJisuLoadTR(byte[] pData, int nLength)
	{
		// 코드정보 리스트를 비운다.
		m_arrCodeInfoList.clear();
		
		/*
			그룹ID bytes character 자리수 1 
			개수 bytes number 자리수 4 
		
				1 종목코드 bytes character 자리수 12 
		 */
		int nCount = 0;
		try
		{
			// If the count field cannot be parsed, nCount stays 0.
			nCount = Integer.parseInt( getSubByteToString(pData, 1, 4).trim() );
		}
		catch( NumberFormatException e ){}
		
		// Codes start after the 1-byte group ID and the 4-byte count. Code i sits at 5 + 12*i.
		int OFFSET = 1 + 4;
		// 주요지표이고 지수 개수가 0이면 기본지수 출력
		DataItem [] pCodeInfoList = null;
		if( nCount == 0 && m_strGubn == "2" )
		{
			nCount = DEFAULT_INDICATOR.length;
			pCodeInfoList = new DataItem[nCount];
			for( int i = 0; i < nCount; ++i )
			{
				// m_arrCodeInfoList keeps a null wherever a lookup fails, so its indexes stay
				// aligned with the output slots.
				pCodeInfoList[i] = ServiceLocator.getHostBridge().getHost().findItem(7, DEFAULT_INDICATOR[i].trim());
				m_arrCodeInfoList.add( pCodeInfoList[i] );
			}
		}
		else
		{
			pCodeInfoList = new DataItem[nCount];
			for( int i = 0; i < nCount; ++i )
			{
				if( getSubByteToString(pData, OFFSET, 12).trim().equals("1") )
					pCodeInfoList[i] = ServiceLocator.getHostBridge().getHost().findItem(7, "001");
				else
					pCodeInfoList[i] = ServiceLocator.getHostBridge().getHost().findItem(7, getSubByteToString(pData, OFFSET, 12).trim());
				
				m_arrCodeInfoList.add( pCodeInfoList[i] );
				OFFSET += 12;
			}
		}
		// An unknown code clears its output. Codes past the number of outputs are dropped.
		for( int i = 0; i < pCodeInfoList.length; ++i )
		{
			if( pCodeInfoList[i] == null )
			{
				if( m_arrOutput.size() > i )
					m_arrOutput.get(i).setData("", true);
			}
			else
			{
				if( m_arrOutput.size() > i )
					m_arrOutput.get(i).setData(pCodeInfoList[i].code, true);
			}
		}
		
		// Passing true only paints the buttons for the current page and skips the change check.
		pageChange(true);
	}
	/** 바이트 -> 스트링 변환(MS949) */
	private String getSubByteToString(byte [] btSrc, int nStart, int nSize)
	{
		// Returns null when the range runs past the array or nSize is below 1. Bytes are decoded
		// as MS949.
		if( btSrc.length < nStart + nSize || nSize < 1 )	return null;
		
		byte [] btDst	= new byte[nSize];
		for( int i = nStart; i < nStart + nSize; ++i )
		{
			btDst[i-nStart]	= btSrc[i];
		}
		String strResult	= null;
		try
		{
			strResult	= new String(btDst, "MS949");
		}
		catch ( UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return strResult;
	}
	/** 지수 리스트 조회 리퀘스트를 보내는 함수 */
	private void requestJisuListTR(String strGubn)
	{
		/*
			2 구분 bytes character 자리수 1 
		*/
		StringBuffer strQuery = new StringBuffer();
		strQuery.append( ObjectUtils.convertStringToNString(strGubn, 1, true) );	// 그룹ID
		// The body is a single character: the group ID.
		requestTR(TRKEY_JISULIST, TR_JISULIST, strQuery.toString().getBytes(), 0);
	}
	private static String TR_JISULIST;
	/** 지수 조회 리퀘스트를 보내는 함수 */
	private void requestJisuLoadTR()
	{
		/*
			2 조회 구분 bytes character 자리수 1 
			2 그룹ID bytes character 자리수 1 
				0. 국내, 1. 국외, 2. 주요
			14 유저ID bytes character 자리수 12 
			종목리스트 bytes character 자리수 12 x 10
		*/
		StringBuffer strQuery = new StringBuffer();
		// "0" in the first field means query and "1" means edit. The code slots are sent blank on
		// a query.
		strQuery.append( ObjectUtils.convertStringToNString("0", 1, true) );		// 조회구분
		strQuery.append( ObjectUtils.convertStringToNString(m_strGubn, 1, true) );	// 그룹ID
		strQuery.append( ObjectUtils.convertStringToNString(axLogin.sharedService().m_user, 12, true) );	// 유저ID
		strQuery.append( ObjectUtils.convertStringToNString("", 12, true));		// 종목코드
		strQuery.append( ObjectUtils.convertStringToNString("", 12, true));		// 종목코드
		strQuery.append( ObjectUtils.convertStringToNString("", 12, true));		// 종목코드
		strQuery.append( ObjectUtils.convertStringToNString("", 12, true));		// 종목코드
		strQuery.append( ObjectUtils.convertStringToNString("", 12, true));		// 종목코드
		strQuery.append( ObjectUtils.convertStringToNString("", 12, true));		// 종목코드
		strQuery.append( ObjectUtils.convertStringToNString("", 12, true));		// 종목코드
		strQuery.append( ObjectUtils.convertStringToNString("", 12, true));		// 종목코드
		strQuery.append( ObjectUtils.convertStringToNString("", 12, true));		// 종목코드
		strQuery.append( ObjectUtils.convertStringToNString("", 12, true));		// 종목코드
		// Body size is 1 + 1 + 12 + 12*10 = 134 characters.
		requestTR(TRKEY_JISULOAD, TR_JISUEDIT, strQuery.toString().getBytes(), 0);
	}
	private static String TR_JISUEDIT;
	/** TR 리퀘스트를 폼으로 전달 */
	private void requestTR(int nTrKey, String strTrCode, byte[] pData, int nOption)
	{
		Message msg		= new Message();
		msg.what		= 134;
		
		AxisEvents.evArgs pArgs	= new AxisEvents.evArgs();
		// Slot 0 is left null. Slots 1–5 carry key, TR code, body, body length and option.
		pArgs.m_countObj	= 6;
		pArgs.m_obj		= new Object[6];
		pArgs.m_obj[1]	= nTrKey;
		pArgs.m_obj[2]	= strTrCode;
		pArgs.m_obj[3]	= pData;
		pArgs.m_obj[4]	= pData.length;
		pArgs.m_obj[5]	= nOption;
		
		msg.obj		= pArgs;
		m_pFormInterface.m_FormInterface.OnMessage(msg);
	}
	/** 변경된 코드 저장 - 리퀘스트 바디 메서드 */
	private void saveChangeCode(boolean bSaveAndChange)
	{
		/*
			2 조회 구분 bytes character 자리수 1 
			1(편집)
			2 그룹ID bytes character 자리수 1 
			0. 국내, 1. 국외, 2. 주요
			14 유저ID bytes character 자리수 12 
			종목리스트 bytes character 자리수 12 x 10
		*/
		StringBuffer strQuery = new StringBuffer();
		strQuery.append( ObjectUtils.convertStringToNString("1", 1, true) );	// 조회구분
		strQuery.append( ObjectUtils.convertStringToNString(m_strGubn, 1, true) );	// 그룹ID
		strQuery.append( ObjectUtils.convertStringToNString(axLogin.sharedService().m_user, 12, true) );	// 유저ID
		// Slots beyond this type's outputs are padded with blanks. Domestic sends 6 codes and 4
		// blank slots.
		for( int i = 0; i < CODE_COUNT_MAX; ++i )
		{
			if( i < m_arrOutput.size() )
				strQuery.append( ObjectUtils.convertStringToNString(m_arrOutput.get(i).getData(), 12, true) );	// 종목코드
			else
				strQuery.append( ObjectUtils.convertStringToNString(" ", 12, true) );
		}
		
		if( bSaveAndChange )
			requestTR(TRKEY_JISUSAVE_AND_CHANGE, TR_JISUEDIT, strQuery.toString().getBytes(), 0);
		else
			requestTR(TRKEY_JISUSAVE, TR_JISUEDIT, strQuery.toString().getBytes(), 0);
	}
	/** 지수 불러오기 */
	private void loadJisu()	{	requestJisuLoadTR();	}
	/** 플립뷰탭 변경 이벤트 */
	@SuppressWarnings( "deprecation" )
	private void pageChange(boolean bIsFirst)
	{
		Message msg		= new Message();
		msg.what		= 133;
		
		int nStartCode	= 0;
		int nEndCode	= 0;
		
		switch( m_pType )
		{
			case JisuEditDomestic :	// 국내
			{
				if( m_pFlipView.lu_getViewNumber() == 0 ){			nStartCode = 1;		nEndCode = 2;	}
				else if( m_pFlipView.lu_getViewNumber() == 1 ){	nStartCode = 3;		nEndCode = 6;	}
				break;
			}
			case JisuEditAbroad :		// 국외
			{
				if( m_pFlipView.lu_getViewNumber() == 0 ){			nStartCode = 1;		nEndCode = 2;	}
				else if( m_pFlipView.lu_getViewNumber() == 1 ){	nStartCode = 3;		nEndCode = 6;	}
				else if( m_pFlipView.lu_getViewNumber() == 2 ){	nStartCode = 7;		nEndCode = 10;	}
				break;
			}
			case JisuEditIndicator :	// 주요지표
			{
				if( m_pFlipView.lu_getViewNumber() == 0 ){			nStartCode = 1;		nEndCode = 4;	}
				else if( m_pFlipView.lu_getViewNumber() == 1 ){	nStartCode = 5;		nEndCode = 8;	}
				break;
			}
		}
		
		// 현재 페이지의 지수 버튼 구하기
		for( int i = nStartCode; i <= nEndCode; ++i )
		{
			StringBuffer strObjectName = new StringBuffer();
			strObjectName.append("btJisu");
			strObjectName.append(String.valueOf(i));
			
			// The flip view is expected to replace msg.obj with the named button, which is then
			// cast.
			msg.obj		= strObjectName.toString();
			msg.arg1    = m_pFlipView.getCurrentViewKey();
			
			m_pFlipView.OnObjectEvent(msg, m_pFlipView);
			axButton btJisu = (axButton)msg.obj;
			
			if( m_arrCodeInfoList.size() >  i - 1 && m_arrCodeInfoList.get(i - 1) != null )	// 가져온 코드정보 리스트로 값 set
				btJisu.lu_settext( m_arrCodeInfoList.get(i - 1).name );
			
			// Buttons are stored in the order they are first visited, not by their numeric suffix.
			if( !m_arrJisuButton.contains(btJisu) )	// 지수버튼 어레이에 담기
				m_arrJisuButton.add(btJisu);
		}
		
		if( bIsFirst )	return;

		// 변경된 데이터가 있는지 확인
		boolean bIsChanged		= false;
		
		// The change check covers the page being left, which is m_nBeforePage, not the page now
		// shown.
		switch( m_pType )
		{
			case JisuEditDomestic :
			{
				if( m_nBeforePage == 0 ){			nStartCode = 1;		nEndCode = 2;	}
				else if( m_nBeforePage == 1 ){		nStartCode = 3;		nEndCode = 6;	}
				break;
			}
			case JisuEditAbroad :
			{
				if( m_nBeforePage == 0 ){			nStartCode = 1;		nEndCode = 2;	}
				else if( m_nBeforePage == 1 ){		nStartCode = 3;		nEndCode = 6;	}
				else if( m_nBeforePage == 2 ){		nStartCode = 7;		nEndCode = 10;	}
				break;
			}
			case JisuEditIndicator :
			{
				if( m_nBeforePage == 0 ){			nStartCode = 1;		nEndCode = 4;	}
				else if( m_nBeforePage == 1 ){		nStartCode = 5;		nEndCode = 8;	}
				break;
			}
		}		
		
		for( int i = nStartCode; i <= nEndCode; ++i )
		{
			StringBuffer strObjectName = new StringBuffer();
			strObjectName.append(OUTPUT_NAME_CODE);
			strObjectName.append(String.valueOf(i));
			axOutput opCode = (axOutput)this.m_pFormInterface.m_FormInterface.getObject(strObjectName.toString());

			// An empty output or a slot with no code info never counts as a change.
			if( m_arrCodeInfoList.size() > i - 1 && m_arrCodeInfoList.get(i - 1) != null	// m_arrCodeInfoList : 실제 서버코드와 동일
					&& opCode != null					// 해당 코드가 존재 & 편집화면에서 값이 있는 경우
					&& opCode.getData().trim().length() > 0	// 그 코드값이 서버에서 온 데이터와 다르면 데이터가 변경된 것임
					&& !opCode.getData().trim().equals(m_arrCodeInfoList.get(i - 1).code) )	// 데이터가 변경됨
				bIsChanged	= true;
		}
		
		if( bIsChanged )
		{
			AlertDialog.Builder dlg	= new AlertDialog.Builder(m_pContext);
			dlg.setTitle("알림");
			dlg.setMessage("변경된 내용을 저장하시겠습니까?");
			dlg.setPositiveButton("확인", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					saveChangeCode(false);
				}
			});
			dlg.setNegativeButton("취소", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)	{	cancleChangeCode();	}
			});
			dlg.show();
		}
		// This runs right after show(), before the user answers the dialog.
		m_nBeforePage	= m_pFlipView.lu_getViewNumber();
	}
	/** 변경된 코드 취소 - 코드정보리스트를 아웃풋에 다시 Set */
	private void cancleChangeCode()
	{
		// Only slots with code info are restored. Slots whose lookup failed, or past the codes the
		// load reply held, keep what the user typed.
		for( int i = 0; i < m_arrOutput.size(); ++i )
		{
			if( m_arrCodeInfoList.size() > i && m_arrCodeInfoList.get(i) != null )
				m_arrOutput.get(i).lu_setdata( m_arrCodeInfoList.get(i).code );
		}
	}
	private void cancleChangeList()
	{
		// 코드정보리스트를 아웃풋에 다시 Set
		for( int i = 0; i < m_arrOutput.size(); ++i )
		{
			if( m_arrCodeInfoList.size() > i && m_arrCodeInfoList.get(i) != null )
				m_arrOutput.get(i).lu_setdata( m_arrCodeInfoList.get(i).code );
		}

		// 코드정보리스트를 버튼에 Set
		int nStartCode	= 0;
		int nEndCode	= 0;
		switch( m_pType )
		{
			case JisuEditDomestic :
			{
				// These ranges are 0-based and half-open, which covers the same codes as
				// pageChange. For example, page 1 is indexes 2–5 for codes 3–6.
				if( m_pFlipView.lu_getViewNumber() == 0 ){			nStartCode = 0;		nEndCode = 2;	}
				else if( m_pFlipView.lu_getViewNumber() == 1 ){	nStartCode = 2;		nEndCode = 6;	}
				break;
			}
			case JisuEditAbroad :
			{
				if( m_pFlipView.lu_getViewNumber() == 0 ){			nStartCode = 0;		nEndCode = 2;	}
				else if( m_pFlipView.lu_getViewNumber() == 1 ){	nStartCode = 2;		nEndCode = 6;	}
				else if( m_pFlipView.lu_getViewNumber() == 2 ){	nStartCode = 6;		nEndCode = 10;	}
				break;
			}
			case JisuEditIndicator :
			{
				if( m_pFlipView.lu_getViewNumber() == 0 ){			nStartCode = 0;		nEndCode = 4;	}
				else if( m_pFlipView.lu_getViewNumber() == 1 ){	nStartCode = 4;		nEndCode = 8;	}
				break;
			}
		}
			
		for( int i = nStartCode; i < nEndCode; ++i )
		{
			if( m_arrCodeInfoList.size() > i && m_arrCodeInfoList.get(i) != null )
				m_arrJisuButton.get(i).lu_settext( m_arrCodeInfoList.get(i).name );
		}
	}
	/** 선택된 지수의 버튼 텍스트 변경함수*/
	private void changeJisuButtonText(String strBuffer)
	{ 
		// The expected format is "text\tindex". For example, "ABC\t3" sets button 3's text to
		// "ABC". Input without a tab is ignored.
		if( strBuffer == null || strBuffer.length() < 1 )	return;
		
		if( strBuffer.contains("\t") )
		{
			String [] arrSplit	= strBuffer.split("\t");
			m_arrJisuButton.get( Integer.parseInt(arrSplit[1]) ).lu_settext( arrSplit[0] );
		}
	}
	/** 생성자에서 뷰타입 판별 */
	private void setJisuEditType()
	{
		axLabel lbGubn	= (axLabel)m_pFormInterface.m_FormInterface.getObject(LABEL_GUBN);
		// The label text set by the form picks the type. Any other text leaves m_pType null and
		// m_strGubn empty.
		StringBuffer strType	= new StringBuffer( lbGubn.lu_gettext() );
		if( strType.toString().equals(JISUTYPE_DOMESTIC) )	// 국내
		{
			m_pType = JisuEditType.JisuEditDomestic;	// 구분
			// The group ID values are "0" for domestic, "1" for abroad and "2" for indicator.
			m_strGubn	= "0";		// TR 전송시 사용됨
			for( int i = 1; i <= CODE_COUNT_DOMESTIC; ++i )
			{
				StringBuffer strOutputName = new StringBuffer();
				strOutputName.append(OUTPUT_NAME_CODE);
				strOutputName.append("" + i);
				axOutput opCode = (axOutput)(m_pFormInterface.m_FormInterface.getObject(strOutputName.toString()));
				// Output i-1 holds opCode i, so list indexes line up with the code slots in the TR
				// body.
				m_arrOutput.add(opCode);
			}
		}
		else if( strType.toString().equals(JISUTYPE_ABROAD) ){	// 국외
			m_pType = JisuEditType.JisuEditAbroad;
			m_strGubn		= "1";
			for( int i = 1; i <= CODE_COUNT_ABROAD; ++i )
			{
				StringBuffer strOutputName = new StringBuffer();
				strOutputName.append(OUTPUT_NAME_CODE);
				strOutputName.append("" + i);
				axOutput opCode = (axOutput)m_pFormInterface.m_FormInterface.getObject(strOutputName.toString());
				m_arrOutput.add(opCode);
			}
		}
		else if( strType.toString().equals(JISUTYPE_INDICATOR) ){	// 주요지표
			m_pType = JisuEditType.JisuEditIndicator;
			m_strGubn		= "2";
			for( int i = 1; i <= CODE_COUNT_INDICATOR; ++i )
			{
				StringBuffer strOutputName = new StringBuffer();
				strOutputName.append(OUTPUT_NAME_CODE);
				strOutputName.append("" + i);
				axOutput opCode = (axOutput)(m_pFormInterface.m_FormInterface.getObject(strOutputName.toString()));
				m_arrOutput.add(opCode);
			}
		}
		else{		m_pType  = null;	m_strGubn = "";	}
	}
	/** 플립뷰 컴포넌트 획득 */
	private void setFlipComponent()
	{
		m_pFlipView = (AxFlipView)m_pFormInterface.m_FormInterface.getObject("ctFlip");
	}

	public enum JisuEditType 
	{
		JisuEditDomestic,	// 국내
		JisuEditAbroad,	// 국외
		JisuEditIndicator	// 주요지표
	}
	/** 리시브 메시지 */
	@Override
	public void onRecv(int what, Message msg)
	{
		switch(what)
		{
			case 1:	// 스트림으로 들어온 TR 다시 디스패치
			{
				// For stream TRs, msg.arg1 is the data length and msg.arg2 is the TR key.
				dispatchTR((byte[])msg.obj, msg.arg1, msg.arg2);
				break;
			}
			// -----------------------------
			case 4:	// 스크립트에서 호출된 메서드
			{
				AxisEvents.evArgs pEvent	= (AxisEvents.evArgs)msg.obj;
				String strIdent			= (String)pEvent.m_obj[0];
				if( strIdent.equals("setListType") )			// 지수 리스트 조회
					requestJisuListTR((String)pEvent.m_obj[1]);
				else if( strIdent.equals("setListTR") )		// 지수 리스트 TR 저장
					TR_JISULIST = (String)pEvent.m_obj[1];
				else if( strIdent.equals("setEditTR") )		// 지수 편집 TR 저장
					TR_JISUEDIT = (String)pEvent.m_obj[1];
				else if( strIdent.equals("pageChange") )		// 페이지 변경
					pageChange(false);							// 데이터 변경 여부는 이 시점에서 확인함
				else if( strIdent.equals("changeJisuButtonText") )
					changeJisuButtonText((String)pEvent.m_obj[1]);
				else if( strIdent.equals("loadJisu") )			// 지수 불러오기 함수
					loadJisu();
				else if( strIdent.equals("saveJisuList") )		// 변경된 지수 저장 함수
				{
					// With "true", the save reply closes the form. Otherwise a successful save
					// reloads the codes.
					m_bCloseForm	= ((String)pEvent.m_obj[1]).equals("true")? true : false;
					saveChangeCode(false);
				}
				else if( strIdent.equals("cancleChangeList") )
					cancleChangeList();
				else if( strIdent.equals("checkChanged") )		// 변경된 지수 데이터 여부 확인함수
					checkChanged();
				break;
			}
			// -----------------------------
			case 5:	// 화면 닫힐 때 참조 해제
			{
				// Queued handler messages are dropped. After this, a dialog callback that reaches
				// m_pFormInterface finds it null.
				m_pHandler.removeCallbacksAndMessages(null);
				m_gxJisuList	= null;
				m_pFormInterface	= null;		// 주요지표 편집 화면
				break;
			}
		} 
	}
	/** 데이터 변경 체크 이벤트 */
	private void checkChanged()
	{
		// 변경된 데이터가 있는지 확인
		boolean bIsChanged		= false;
		int nStartCode	= 0;
		int nEndCode	= 0;
		
		// This resets the close flag, so a save started from here never closes the form.
		m_bCloseForm	= false;
		
		switch( m_pType )
		{
			case JisuEditDomestic :
			{
				if( m_pFlipView.lu_getViewNumber() == 0 ){			nStartCode = 1;		nEndCode = 2;	}
				else if( m_pFlipView.lu_getViewNumber() == 1 ){	nStartCode = 3;		nEndCode = 6;	}
				break;
			}
			case JisuEditAbroad :			// 국외
			{
				if( m_pFlipView.lu_getViewNumber() == 0 ){			nStartCode = 1;		nEndCode = 2;	}
				else if( m_pFlipView.lu_getViewNumber() == 1 ){	nStartCode = 3;		nEndCode = 6;	}
				else if( m_pFlipView.lu_getViewNumber() == 2 ){	nStartCode = 7;		nEndCode = 10;	}
				break;
			}
			case JisuEditIndicator :		// 주요지표
			{
				if( m_pFlipView.lu_getViewNumber() == 0 ){			nStartCode = 1;		nEndCode = 4;	}
				else if( m_pFlipView.lu_getViewNumber() == 1 ){	nStartCode = 5;		nEndCode = 8;	}
				break;
			}
		}
		
		for( int i = nStartCode; i <= nEndCode; ++i )
		{
			StringBuffer strObjectName = new StringBuffer();
			strObjectName.append(OUTPUT_NAME_CODE);
			strObjectName.append(String.valueOf(i));
			axOutput opCode = (axOutput)this.m_pFormInterface.m_FormInterface.getObject( strObjectName.toString() );

			if( m_arrCodeInfoList.size() > i - 1 && m_arrCodeInfoList.get(i - 1) != null	// m_arrCodeInfoList : 실제 서버코드와 동일
					&& opCode != null					// 해당 코드가 존재 & 편집화면에서 값이 있는 경우
					&& opCode.getData().trim().length() > 0	// 그 코드값이 서버에서 온 데이터와 다르면 데이터가 변경된 것임
					&& !opCode.getData().trim().equals(m_arrCodeInfoList.get(i - 1).code) )	// 데이터가 변경됨
				bIsChanged	= true;
		}
		if( bIsChanged )
		{
			AlertDialog.Builder dlg	= new AlertDialog.Builder(m_pContext);
			dlg.setTitle("알림");
			dlg.setMessage("변경된 내용을 저장하시겠습니까?");
			dlg.setPositiveButton("확인", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Saving with true makes the reply post the tab-change message.
					saveChangeCode(true);
				}
			});
			dlg.setNegativeButton("취소", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Cancel restores the codes and still lets the tab change go ahead.
					cancleChangeCode();
					m_pFormInterface.m_FormInterface.runScript("selectTabComplete", "");
				}
			});
			dlg.show();
		}
		else m_pFormInterface.m_FormInterface.runScript("selectTabComplete", "");
	}
	/** 생성자 */
	public AxJisuEditView(Context pContext, AxisFormInterface pFormInterface)
	{
		m_pFormInterface = pFormInterface;
		m_pContext = pContext;
		// Registering as listener comes first so stream and script events reach onRecv.
		m_pFormInterface.m_Listener = this;
		m_pFormInterface.setListener( "STREAM_LISTENER" );
		m_pFormInterface.setListener( "RUNMETHOD_LISTENER" );
		
		m_gxJisuList = (axGridEx)m_pFormInterface.m_FormInterface.getObject(GRIDEX_JISU_LIST);
		m_arrJisuButton	= new ArrayList<axButton>();
		m_arrCodeInfoList	= new ArrayList<DataItem>();
		// m_arrOutput must exist before setJisuEditType, which fills it.
		m_arrOutput = new ArrayList<axOutput>();
		
		// 뷰타입 판별
		setJisuEditType();
		
		// 플립컴포넌트 획득
		setFlipComponent();
	}
}
