# Screen 1600: notification settings (SettingView), one button per notification channel.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 15,10,510,60]
Text=알림 설정
FontSize=20
FontStyle=3

[axLabel lbInfo 15,80,510,90]
Text=알림 종류마다 소리와 표시 방법을 바꿀 수 있습니다.
FontSize=13

[axButton btSetting1 15,190,510,80]
Text=종목 추출 알림

[axButton btSetting2 15,290,510,80]
Text=종목 기타 알림

[axButton btSetting3 15,390,510,80]
Text=시세 알림

[axLabel lbState 15,490,510,60]
FontSize=13

[axControl ctrl 0,0,0,0]
Class=SettingView

[script]
-- Before Android 8 there are no channels: the app's own receive switch is shown instead.
function alarmGubn(kind)
  local names = { ["1"] = "종목 추출 알림", ["2"] = "종목 기타 알림", ["3"] = "시세 알림" }
  lbState:lu_settext((names[kind] or "") .. "은 앱의 알림 수신 설정을 따릅니다.")
  AxScriptUtil:lu_showAlarmRecvView()
end
