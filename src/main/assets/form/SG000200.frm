# Screen 2: a new device was registered (the key check answered '0'); starting goes on with the
# connect chain where the terms screen left it.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 0,200,540,60]
Text=가입이 완료되었습니다
FontSize=20
FontStyle=3
Align=1

[axLabel lbInfo 20,280,500,100]
Text=시그널과 시세알림을 받아 보세요.
Align=1

[axButton btStart 20,420,500,70]
Text=시작하기

[script]
function btStart_OnClick()
  AxScriptUtil:lu_onCreateKeyComplete()
end
