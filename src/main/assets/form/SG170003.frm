# The exit menu: the back key on a screen with no way back opens it over the whole screen (the
# app's toggleMenuView); the back key again asks in the app's own exit dialog.
[form]
Size=540,923
BackColor=#99000000

[axBox bxPanel 40,300,460,300]
BackColor=#FFFFFF

[axLabel lbTitle 40,330,460,60]
Text=StockSignal을 종료하시겠습니까?
FontSize=24
FontStyle=3
Align=1
TextColor=#333333

[axLabel lbInfo 60,400,420,70]
Text=종료해도 시세알림은 계속 받을 수 있습니다.
MultiLine=true
FontSize=18
Align=1
TextColor=#666666

[axButton btClose 60,500,200,70]
Text=닫기
FontSize=22
TextColor=#1F3B63
BackColor=#EEF1F5

[axButton btExit 280,500,200,70]
Text=종료
FontSize=22
FontStyle=3
TextColor=#FFFFFF
BackColor=#1F3B63

[script]
function btClose_OnClick()
  form:lu_close()
end

function btExit_OnClick()
  AxScriptUtil:lu_exitActivity()
end
