# Popup: the price-alarm settings of one code (AlarmSettingView). The code comes from the list
# (CURRENT_CODE, as the stock search leaves it too); the controller loads the saved list and the code's settings, and saves them.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 15,10,510,55]
Text=시세알림 설정
FontSize=20
FontStyle=3

[axLabel lbName 15,65,510,45]
FontSize=16

[axCheck ckAlarmStart 15,115,250,50]
Text=장 시작 알림

[axCheck ckAlarmEnd 275,115,250,50]
Text=장 마감 알림

[axCheck ckAlarmTime 15,170,510,50]
Text=시간 알림

[axCheck ckAlarmTime10 15,220,100,50]
Text=10시

[axCheck ckAlarmTime11 117,220,100,50]
Text=11시

[axCheck ckAlarmTime12 219,220,100,50]
Text=12시

[axCheck ckAlarmTime13 321,220,100,50]
Text=13시

[axCheck ckAlarmTime14 423,220,100,50]
Text=14시

[axCheck ckCatch1 15,285,200,55]
Text=현재가 도달

[axEdit etCatch1 220,285,180,55]
Hint=가격
Number=true
MaxLength=9

[axOutput opCatch1 405,285,120,55]
Format=0%
Align=2
Attribute=64
UpColor=#D32F2F
DownColor=#1976D2

[axCheck ckCatch2 15,345,200,55]
Text=목표가 도달

[axEdit etCatch2 220,345,180,55]
Hint=목표가
Number=true
MaxLength=9

[axOutput opCatch2 405,345,120,55]
Format=0%
Align=2
Attribute=64
UpColor=#D32F2F
DownColor=#1976D2

[axCheck ckCatch3 15,405,200,55]
Text=일대비 등락률
Enable=false

[axEdit etCatch3 220,405,180,55]
Hint=%
MaxLength=9
Enable=false

[axCheck ckCatch4 15,470,250,55]
Text=손실비율 이탈

[axCheck ckCatch5 275,470,250,55]
Text=투자금 이탈

[axCheck ckCatch6 15,530,300,55]
Text=손실비율 모니터링

[axEdit etCatch6 320,530,120,55]
Hint=%
Number=true
MaxLength=2

[axCheck ckCatch7 15,590,300,55]
Text=기간수익률 이탈

[axEdit etCatch7 320,590,120,55]
Hint=%
Number=true
MaxLength=2

[axCheck ckCatch8 15,650,510,55]
Text=하루 한 번만 알림

[axLabel lbState 15,720,510,45]
FontSize=12

[axButton btSave 15,790,250,70]
Text=저장

[axButton btClose 275,790,250,70]
Text=닫기

[axControl ctrl 0,0,0,0]
Class=AlarmSettingView

[script]
local code = ""

function OnInit()
  code = runtime:lu_pop("CURRENT_CODE") or ""
  lbName:lu_settext(code)
  ctrl:setTRSet("PISBPSET")
  ctrl:setTRCode("PISBPQRY")
  local price = runtime:lu_pop("ALARM_SISE_" .. code)
  if price and string.len(price) > 0 then
    ctrl:setSise(price .. "," .. price)
  end
end

-- a box or a value changed
function updateData()
  lbState:lu_settext("변경 내용은 저장해야 적용됩니다.")
end

-- before the checks read the values: the number fields lose their blanks and commas
function onRestoreView()
  for _, et in ipairs({ etCatch1, etCatch2, etCatch3, etCatch6, etCatch7 }) do
    et:lu_setdata((string.gsub(et:lu_getdata(), "[%s,]", "")))
  end
end

function btClose_OnClick()
  ctrl:showSaveView()
end

-- the controller is done: "Y" saved, "N" not
function close(saved)
  form:lu_trigger(tonumber(runtime:lu_pop("ALARM_LIST_VIEW") or "0"), "settingClosed", saved)
  form:lu_close()
end
