# Screen 1610: the app's settings: alarm messages received or not (ALRAM_RECV, told to the push
# server), the screen kept on (SETTING_ALWAYS_ON), the battery optimisation, the alarm sound
# (ALRAM_MUSIC), the phone number, the screen direction, the membership and the versions, the
# permissions, and withdrawal.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 15,10,510,60]
Text=환경설정
FontSize=20
FontStyle=3

[axCheck ckRecv 15,80,510,60]
Text=알림 메시지 수신

[axCheck ckAlways 15,145,510,60]
Text=화면 항상 켜짐

[axLabel lbBattery 15,210,330,60]
FontSize=12

[axButton btBattery 355,210,170,60]
Text=최적화 제외

[axLabel lbSound 15,275,110,60]
Text=알림음

[axCombo cbSound 125,275,260,60]

[axButton btPlay 395,275,130,60]
Text=듣기

[axLabel lbPhone 15,340,510,50]
FontSize=13

[axEdit etPhone 15,395,360,60]
Hint=휴대폰 번호 (숫자만)
Number=true
MaxLength=11

[axButton btPhone 385,395,140,60]
Text=저장

[axLabel lbOrient 15,460,200,60]
Text=화면 방향

[axCombo cbOrient 215,460,310,60]
Data=세로 화면`가로 화면

[axLabel lbUser 15,530,510,45]
FontSize=13

[axLabel lbVersion 15,575,510,45]
FontSize=13

[axButton btPermission 15,640,250,65]
Text=권한 확인

[axButton btWithdraw 275,640,250,65]
Text=회원 탈퇴

[axLabel lbWithdraw 15,715,510,90]
FontSize=12
TextColor=#E8542F

[script]
local store = luajava.bindClass("app.prefs.SaveKeyStore")
local util = AxScriptUtil
local withdrawAsked = false

function showBattery()
  if util:lu_isBatteryOptimization() then
    lbBattery:lu_settext("배터리 최적화 사용 중: 알림이 늦을 수 있습니다")
  else
    lbBattery:lu_settext("배터리 최적화에서 제외되어 있습니다")
  end
end

function showPhone()
  lbPhone:lu_settext("휴대폰 번호: " .. (util:lu_getPhoneNumber() or ""))
  local typed = util:lu_getUserInputNumber()
  if typed == "" then typed = util:lu_showHintNumber() or "" end
  etPhone:lu_setdata(typed)
end

function OnInit()
  ckRecv:lu_setchecked(store:getSavedValue("ALRAM", "ALRAM_RECV") ~= "N")
  ckAlways:lu_setchecked(store:getSavedValue("SETTING", "SETTING_ALWAYS_ON") == "Y")
  showBattery()
  cbSound:lu_setdata((util:lu_getAudioList():gsub("\n", "`")))
  cbSound:lu_setindex(tonumber(store:getSavedValue("ALRAM", "ALRAM_MUSIC")) or 0)
  showPhone()
  local level = "무료회원"
  if util:lu_getUserLevel() == 1 then level = "유료회원" end
  lbUser:lu_settext("회원 등급: " .. level .. "   아이디: " .. (util:lu_getUserTempName() or ""))
  lbVersion:lu_settext("앱 버전 " .. util:lu_getCurrentVersion() .. " (" .. util:lu_getVersion() .. ")   최신 버전 " .. (util:lu_getRecvVersion() or ""))
end

-- back from the system's battery screen
function refresh()
  showBattery()
end

function ckRecv_OnClick(on)
  store:saveValue("ALRAM", "ALRAM_RECV", on == "1" and "Y" or "N")
  util:lu_onSettingAlramRecv()
end

function ckAlways_OnClick(on)
  store:saveValue("SETTING", "SETTING_ALWAYS_ON", on == "1" and "Y" or "N")
  util:lu_onSettingAlwaysOn()
end

function btBattery_OnClick()
  util:lu_setIgnorePowerOptimization()
end

function btPlay_OnClick()
  local index = cbSound:lu_getindex()
  if index < 0 then return end
  store:saveValue("ALRAM", "ALRAM_MUSIC", tostring(index))
  util:lu_onAudioPlay(index + 1)
end

function btPhone_OnClick()
  util:lu_setHintNumber(etPhone:lu_getdata())
  showPhone()
end

function cbOrient_OnChange(index)
  util:lu_setOrientation(tonumber(index))
end

function btPermission_OnClick()
  util:lu_checkPermission()
end

function btWithdraw_OnClick()
  if not withdrawAsked then
    withdrawAsked = true
    lbWithdraw:lu_settext("탈퇴하면 이 기기의 회원 정보와 설정이 지워지고 앱이 종료됩니다. 한 번 더 누르면 탈퇴합니다.")
    return
  end
  util:lu_deleteDeviceKeyFile()
  util:lu_onWithDraw("android")
end
