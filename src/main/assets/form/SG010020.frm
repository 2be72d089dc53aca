# The full menu's middle form: the screens, and the services of the app (the terms, the customer
# centre's phone, the home page, leaving the app).
[form]
Size=540,330
BackColor=#FFFFFF

[axButton btHome 10,10,125,95]
Text=홈

[axButton btInterest 142,10,125,95]
Text=관심종목

[axButton btQuote 274,10,125,95]
Text=현재가

[axButton btAlarm 406,10,125,95]
Text=시세알림

[axButton btNotice 10,115,125,95]
Text=공지사항

[axButton btChannel 142,115,125,95]
Text=알림설정

[axButton btSetting 274,115,125,95]
Text=환경설정

[axButton btOrder 406,115,125,95]
Text=주문연결

[axButton btTerms 10,220,125,95]
Text=이용약관

[axButton btCall 142,220,125,95]
Text=고객센터

[axButton btWeb 274,220,125,95]
Text=홈페이지

[axButton btExit 406,220,125,95]
Text=종료

[script]
local CALL_CENTER = "1588-0000"
local HOME_PAGE = "http://www.stocknews.example/app?devk=&nick=&phno=&ver="

-- back on the menu: the channel button tells whether alarm messages are received
function refresh()
  if AxCodeObj:lu_getSaveValue("ALRAM", "ALRAM_RECV") == "N" then
    btChannel:lu_settext("알림설정\n(수신 꺼짐)")
  else
    btChannel:lu_settext("알림설정")
  end
end

function OnInit()
  refresh()
end

function btHome_OnClick() AxScriptUtil:lu_moveMainView(200) end
function btInterest_OnClick() AxScriptUtil:lu_moveMainView(400) end
function btQuote_OnClick() AxScriptUtil:lu_changeMainView("300") end
function btAlarm_OnClick() AxScriptUtil:lu_moveMainView(800) end
function btNotice_OnClick() AxScriptUtil:lu_moveMainView(810) end
function btChannel_OnClick() AxScriptUtil:lu_moveMainView(1600) end
function btSetting_OnClick() AxScriptUtil:lu_moveMainView(1610) end
function btOrder_OnClick() AxScriptUtil:lu_moveMainView(700) end

function btTerms_OnClick() AxScriptUtil:lu_showPdfView("AccessTerms2.pdf") end
function btCall_OnClick() AxScriptUtil:lu_showDial(CALL_CENTER) end
function btWeb_OnClick() AxScriptUtil:lu_loadUrl(HOME_PAGE) end
function btExit_OnClick() AxScriptUtil:lu_exitActivity() end
