/*
 * Splits the host's code items into domestic, exchange and foreign lists once, then fills a
 * two-column grid (code, name) with the list that matches the selected tab. The constructor first
 * makes this object the form's listener and looks up the tab and grid by object name. It then
 * partitions the items and calls onClickTab so the grid already shows the tab that starts out
 * selected. Later tab events arriving in onRecv refill the grid from the stored lists, and type 5
 * clears the grid and drops every reference.
 */
package axis.custom;

import android.content.Context;
import android.os.Message;

import axis.common.AxisEvents;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axGridEx;
import axis.form.objects.axTab;

import app.data.model.DataItem;
import app.host.HostBridge;
import app.host.ServiceLocator;

import java.util.ArrayList;
import java.util.Iterator;

public class JisuCodeSearchSet implements piAxisFormListener
{
    // data structure
    // 1. 전체 지수 배열의 변수
    // 2. 지수 리스트 배열 변수
    // 3. 그리드 데이터 리셋
    // 4. 클릭 탭 시 동작

    // object
    private Context m_pContext = null;
    private HostBridge m_pMainInterface = null;

    private axGridEx m_pSearchedList = null;
    private axTab m_pGubn = null;
    private AxisFormInterface m_pFormInterface = null;
    /**
     * m_arrIndexList keeps every item returned by the host; the other three are partitions of it
     * built in the constructor, so each item sits in exactly one of them.
     */
    private ArrayList<DataItem> m_arrIndexList = null, m_arrForeignList = null, m_arrDomesticList = null, m_arrExchangeList = null;

    // 현재 선택된 tab
    private int m_nCurrentType = 0;

    /**
     * These are compared with the id that lu_getid() returns for the tab, so the form's tab ids
     * must use these values.
     */
    private static final int TYPE_DOMESTIC = 1;		// 국내
    private static final int TYPE_FOREIGN = 2;		// 해외
    private static final int TYPE_EXCHANGE = 3;		// 환율

    public static final String OBJNAME_TAB_GUBN = "tabGubn";
    public static final String OBJNAME_GRID_SEARCHED = "gxSearchedList";

    // 그리드의 column index
    public static final int COLUMNINDEX_CODE = 0;
    public static final int COLUMNINDEX_CODENAME = 1;

    /**
     * 기본 생성자
     * @param context 액티비티의 this
     */
    public JisuCodeSearchSet(Context context, AxisFormInterface axisFormInterface) {
        m_pContext = context;
        m_pFormInterface = axisFormInterface;

        m_pMainInterface = ServiceLocator.getHostBridge();

        // Points the form's listener callbacks at this object's onRecv before the listener kinds
        // are registered.
        m_pFormInterface.m_Listener = this;
        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");

        // The casts throw ClassCastException if the form holds an object of another type under
        // these names.
        m_pGubn = (axTab) m_pFormInterface.m_FormInterface.getObject(JisuCodeSearchSet.OBJNAME_TAB_GUBN);
        m_pSearchedList = (axGridEx) m_pFormInterface.m_FormInterface.getObject(JisuCodeSearchSet.OBJNAME_GRID_SEARCHED);

        // Turns on events for the tab so clicks reach onRecv, which recognises them by the tab's
        // object name.
        m_pFormInterface.m_FormInterface.setFormEvent(JisuCodeSearchSet.OBJNAME_TAB_GUBN, 101);

        m_arrIndexList = m_pMainInterface.getHost().getCodeItems(7);

        m_arrDomesticList = new ArrayList<DataItem>();
        m_arrForeignList = new ArrayList<DataItem>();
        m_arrExchangeList = new ArrayList<DataItem>();
        Iterator<DataItem> iter = m_arrIndexList.iterator();
        DataItem item = null;
        // The domestic flag is checked first, so an item with domesticFlag "1" and marketType "8"
        // goes to the domestic list; any other item whose marketType is not "8" falls through to
        // foreign.
        while (iter.hasNext()) {
            item = iter.next();
            if (item.domesticFlag.equals("1")) {
                m_arrDomesticList.add(item);
            }
            else if (item.marketType.equals("8")) {
                m_arrExchangeList.add(item);
            }
            else {
                m_arrForeignList.add(item);
            }
        }

        // 초기 데이터 삽입
        onClickTab();
    }

    /**
     * 그리드 안에 실질적으로 데이터 삽입
     */
    private void initializeDataInGrid() {
        // Clears the grid first so rows left over from a longer list on the previous tab do not
        // remain.
        m_pSearchedList.clear();

        ArrayList<DataItem> targetList = null;

        // 탭 별로 현재 리스트 선정
        if (m_nCurrentType == JisuCodeSearchSet.TYPE_DOMESTIC) {
            targetList = m_arrDomesticList;
        }
        else if (m_nCurrentType == JisuCodeSearchSet.TYPE_FOREIGN) {
            targetList = m_arrForeignList;
        }
        else if (m_nCurrentType == JisuCodeSearchSet.TYPE_EXCHANGE) {
            targetList = m_arrExchangeList;
        }

        // Row number in the grid: one row per item, in list order, starting at 0.
        int index = 0;
        Iterator<DataItem> iter = targetList.iterator();
        DataItem item = null;
        while (iter.hasNext()) {
            item = iter.next();

            m_pSearchedList.setItemData(item.code, index, JisuCodeSearchSet.COLUMNINDEX_CODE, false);
            m_pSearchedList.setItemData(item.name, index, JisuCodeSearchSet.COLUMNINDEX_CODENAME, false);

            index++;
        }

        // A single refresh after all rows are set, rather than one per cell.
        m_pSearchedList.refresh();
    }

    /**
     * 탭이 클릭되었을 때 protocol
     */
    private void onClickTab() {
        // 어떤 탭이 클릭되었는지를 알아낸다.
        m_nCurrentType = (int) m_pGubn.lu_getid();

        // 그리드에 데이터를 삽입한다.
        initializeDataInGrid();
    }

    @Override
    public void onRecv(int type, Message m) {
        switch (type) {
            // Tab clicks arrive here, and only events whose first argument is the tab's name
            // refill the grid.
            case 3:
                AxisEvents.evArgs args = (AxisEvents.evArgs) m.obj;
                if (args.m_obj[0].equals(JisuCodeSearchSet.OBJNAME_TAB_GUBN)) {
                    onClickTab();
                }
                break;

            // Type 5 releases everything; the grid is cleared before its reference is dropped, and
            // the null check covers a grid that was never found.
            case 5:
                m_pContext = null;
                m_pFormInterface = null;
                m_pMainInterface = null;

                m_pGubn = null;

                if (m_pSearchedList != null) {
                    m_pSearchedList.clear();

                    m_pSearchedList = null;
                }

                m_arrIndexList = null;
                m_arrDomesticList = null;
                m_arrForeignList = null;
                m_arrExchangeList = null;
                break;
        }
    }
}
