# Screen 5: the device's account was withdrawn. Recovery marks RECOVERY_ACC, so the terms screen
# asks the server to restore the account before it checks the device key again.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 0,120,540,60]
Text=탈퇴한 계정입니다
FontSize=20
FontStyle=3
Align=1

[axLabel lbDate 20,200,500,60]
Align=1

[axLabel lbInfo 20,270,500,100]
Text=계정을 복구하면 이전 정보로 서비스를 다시 이용할 수 있습니다.
Align=1

[axButton btRecover 20,420,500,70]
Text=계정 복구

[script]
function OnInit()
  local d = runtime:lu_pop("WITHDRAWDATE") or ""
  d = string.gsub(d, "%s", "")
  if string.len(d) == 8 then
    lbDate:lu_settext("탈퇴일 " .. string.sub(d, 1, 4) .. "." .. string.sub(d, 5, 6) .. "." .. string.sub(d, 7, 8))
  end
end

function btRecover_OnClick()
  runtime:lu_push("RECOVERY_ACC", "Y")
  form:lu_showscreen(1)
end
