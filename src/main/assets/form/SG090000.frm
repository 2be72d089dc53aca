# Screen 900: more (the menu of the service screens), with the rolling notices on top
# (AxRollingNoticeList fills grList; a tap on the notice line rolls to the next one), and the
# radio on or off (the host warns of data charges before it starts and answers onRadioState).
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 15,10,510,60]
Text=더보기
FontSize=20
FontStyle=3

[axGrid grList 0,0,0,0]
Columns=0,300,0,0,0
Visible=false

[axLabel lbNews 15,75,510,60]
Click=true
BackColor=#FFF8E1

[axButton btAlarm 15,150,510,70]
Text=시세알림

[axButton btNotice 15,230,510,70]
Text=공지사항

[axButton btToday 15,310,510,70]
Text=오늘의 포인트

[axButton btJisuEdit 15,390,510,70]
Text=지수 편집

[axButton btJisuSearch 15,470,510,70]
Text=지수 검색

[axButton btVoucher 15,550,510,70]
Text=이용권 구매

[axButton btSetting 15,630,510,70]
Text=알림 설정

[axButton btMenu 15,710,250,70]
Text=전체메뉴

[axButton btAppSetting 275,710,250,70]
Text=환경설정

[axButton btPush 15,790,250,70]
Text=알림함

[axButton btRadio 275,790,250,70]
Text=라디오 듣기

[axControl ctrl 0,0,0,0]
Class=AxRollingNoticeList

[script]
local row = 0
local RADIO = "http://radio.stocknews.example/live"

function onRadioState(on)
  btRadio:lu_settext(on == "1" and "라디오 끄기" or "라디오 듣기")
end

function OnInit()
  ctrl:requestTR("PISONOTI")
  onRadioState(AxScriptUtil:lu_getRadioState() and "1" or "0")
end

-- the notices are in grList: the first one shows
function setInfoNews(v)
  row = 0
  showNews()
end

function showNews()
  local n = grList:lu_getrows()
  if n == 0 then lbNews:lu_settext("") return end
  if row >= n then row = 0 end
  lbNews:lu_settext("[공지] " .. grList:lu_getitem(row, 1))
end

function lbNews_OnClick()
  row = row + 1
  showNews()
end

function btAlarm_OnClick() form:lu_showscreen(800) end
function btNotice_OnClick() form:lu_showscreen(810) end
function btToday_OnClick() form:lu_showscreen(820) end
function btJisuEdit_OnClick() form:lu_showscreen(840) end
function btJisuSearch_OnClick() form:lu_showscreen(850) end
function btVoucher_OnClick() form:lu_showscreen(830) end
function btSetting_OnClick() form:lu_showscreen(1600) end
function btMenu_OnClick() form:lu_showscreen(100) end
function btAppSetting_OnClick() form:lu_showscreen(1610) end
function btPush_OnClick() form:lu_showscreen(910) end

function btRadio_OnClick()
  if AxScriptUtil:lu_getRadioState() then
    AxScriptUtil:lu_onRadioStop()
  else
    AxScriptUtil:lu_onRadioPlay(RADIO)
  end
end
