# Screen 0: the intro shown while the app connects. MainActivity fires onProgressEvent 0..7 as the
# connect chain goes (connect, version, resource link, device key, login, cloud, push, complete)
# and onMessageEvent with a download's progress ("label[done/total]n%").
[form]
Size=540,923
BackColor=#1F3B63

[axLabel lbTitle 0,300,540,80]
Text=StockSignal
FontSize=40
FontStyle=3
Align=1
TextColor=#FFFFFF

[axLabel lbSub 0,380,540,50]
Text=주식 시그널 알림
FontSize=22
Align=1
TextColor=#C8D3E6

[axBox bxTrack 70,700,400,12]
BackColor=#3C5A86

[axBox bxStep0 70,700,50,12]
BackColor=#FFFFFF
Visible=false

[axBox bxStep1 120,700,50,12]
BackColor=#FFFFFF
Visible=false

[axBox bxStep2 170,700,50,12]
BackColor=#FFFFFF
Visible=false

[axBox bxStep3 220,700,50,12]
BackColor=#FFFFFF
Visible=false

[axBox bxStep4 270,700,50,12]
BackColor=#FFFFFF
Visible=false

[axBox bxStep5 320,700,50,12]
BackColor=#FFFFFF
Visible=false

[axBox bxStep6 370,700,50,12]
BackColor=#FFFFFF
Visible=false

[axBox bxStep7 420,700,50,12]
BackColor=#FFFFFF
Visible=false

[axLabel lbStep 0,730,540,50]
Text=시작하는 중입니다
FontSize=20
Align=1
TextColor=#FFFFFF

[axLabel lbVersion 0,860,540,40]
FontSize=16
Align=1
TextColor=#C8D3E6

[script]
local STEPS = {
  [0] = "서버에 연결하는 중입니다",
  [1] = "버전을 확인하는 중입니다",
  [2] = "자료 서버에 연결하는 중입니다",
  [3] = "기기를 확인하는 중입니다",
  [4] = "로그인하는 중입니다",
  [5] = "서비스를 준비하는 중입니다",
  [6] = "알림을 등록하는 중입니다",
  [7] = "시작합니다",
}

function OnInit()
  lbVersion:lu_settext("v " .. AxScriptUtil:lu_getCurrentVersion())
end

function onProgressEvent(step)
  local n = tonumber(step) or 0
  lbStep:lu_settext(STEPS[n] or "")
  for i = 0, 7 do
    _G["bxStep" .. i]:lu_setvisible(i <= n)
  end
end

function onMessageEvent(text)
  lbStep:lu_settext(text)
end
