# Screen 1610: the app's settings (alarm messages on or off are on screen 1600): the screen kept
# on (SETTING_ALWAYS_ON), the battery optimisation, how each kind of alarm calls (ALRAM_SET_n:
# 1 vibrate, 2 sound, 3 both) and its sound (ALRAM_MUSIC_n: 0 none, else the number of the
# device's notification sound), the phone number, the screen direction, the membership and the
# versions, the permissions, and withdrawal. Alarm kinds (n): 1 trade signals, 2 notices, 3 price
# alarms.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 15,10,510,60]
Text=환경설정
FontSize=20
FontStyle=3

[axCheck ckAlways 15,75,510,55]
Text=화면 항상 켜짐

[axLabel lbBattery 15,135,330,55]
FontSize=12

[axButton btBattery 355,135,170,55]
Text=최적화 제외

[axLabel lbKind 15,195,140,55]
Text=알림 종류

[axCombo cbKind 155,195,370,55]
Data=매매 신호`공지`시세 알림

[axLabel lbMode 15,255,140,55]
Text=알림 방식

[axCombo cbMode 155,255,370,55]
Data=진동`소리`진동과 소리

[axLabel lbSound 15,315,140,55]
Text=알림음

[axCombo cbSound 155,315,240,55]

[axButton btPlay 405,315,120,55]
Text=듣기

[axLabel lbPhone 15,375,510,45]
FontSize=13

[axEdit etPhone 15,420,360,55]
Hint=휴대폰 번호 (숫자만)
Number=true
MaxLength=11

[axButton btPhone 385,420,140,55]
Text=저장

[axLabel lbOrient 15,480,140,55]
Text=화면 방향

[axCombo cbOrient 155,480,370,55]
Data=세로 화면`가로 화면

[axLabel lbUser 15,540,510,40]
FontSize=13

[axLabel lbVersion 15,580,510,40]
FontSize=13

[axButton btPermission 15,630,250,60]
Text=권한 확인

[axButton btWithdraw 275,630,250,60]
Text=회원 탈퇴

[axLabel lbWithdraw 15,695,510,80]
FontSize=12
TextColor=#E8542F

[script]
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

-- the alarm kind picked: its way of calling and its sound
function slot()
  return tostring(cbKind:lu_getindex() + 1)
end

function showAlarm()
  cbMode:lu_setindex((tonumber(AxCodeObj:lu_getSaveValue("ALRAM", "ALRAM_SET_" .. slot())) or 1) - 1)
  cbSound:lu_setindex(tonumber(AxCodeObj:lu_getSaveValue("ALRAM", "ALRAM_MUSIC_" .. slot())) or 0)
end

function OnInit()
  ckAlways:lu_setchecked(AxCodeObj:lu_getSaveValue("SETTING", "SETTING_ALWAYS_ON") == "Y")
  showBattery()
  local sounds = util:lu_getAudioList()
  if sounds ~= "" then sounds = "`" .. sounds:gsub("\n", "`") end
  cbSound:lu_setdata("없음" .. sounds)
  showAlarm()
  showPhone()
  cbOrient:lu_setindex(tonumber(AxCodeObj:lu_getSaveValue("SETTING", "SETTING_ORIENT")) or 0)
  local level = "무료회원"
  if util:lu_getUserLevel() == 1 then level = "유료회원" end
  lbUser:lu_settext("회원 등급: " .. level .. "   아이디: " .. (util:lu_getUserTempName() or ""))
  lbVersion:lu_settext("앱 버전 " .. util:lu_getCurrentVersion() .. " (" .. util:lu_getVersion() .. ")   최신 버전 " .. (util:lu_getRecvVersion() or ""))
end

-- back from the system's battery screen
function refresh()
  showBattery()
end

function ckAlways_OnClick(on)
  AxCodeObj:lu_setSaveValue("SETTING", "SETTING_ALWAYS_ON", on == "1" and "Y" or "N")
  util:lu_onSettingAlwaysOn()
end

function btBattery_OnClick()
  util:lu_setIgnorePowerOptimization()
end

function cbKind_OnChange(index)
  showAlarm()
end

function cbMode_OnChange(index)
  AxCodeObj:lu_setSaveValue("ALRAM", "ALRAM_SET_" .. slot(), tostring(tonumber(index) + 1))
end

function cbSound_OnChange(index)
  AxCodeObj:lu_setSaveValue("ALRAM", "ALRAM_MUSIC_" .. slot(), tostring(index))
end

function btPlay_OnClick()
  local index = cbSound:lu_getindex()
  if index > 0 then util:lu_onAudioPlay(index) end
end

function btPhone_OnClick()
  util:lu_setHintNumber(etPhone:lu_getdata())
  showPhone()
end

function cbOrient_OnChange(index)
  AxCodeObj:lu_setSaveValue("SETTING", "SETTING_ORIENT", tostring(index))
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
