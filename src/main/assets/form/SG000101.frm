# Popup of the terms screen: shows the message the controller left under NOTI_CHECK.
[form]
Size=540,923
BackColor=#80000000

[axBox bxPanel 40,300,460,300]
BackColor=#FFFFFF

[axLabel lbTitle 60,320,420,50]
Text=알림
FontStyle=3
Align=1

[axLabel lbMessage 60,380,420,130]
Align=1

[axButton btClose 170,520,200,60]
Text=확인

[script]
function OnInit()
  lbMessage:lu_settext(runtime:lu_pop("NOTI_CHECK") or "")
end

function btClose_OnClick()
  form:lu_close()
end
