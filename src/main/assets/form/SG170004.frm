# A server message (a 'M' record "WMSG\tcontent\tkey\ttime"): the app opens this popup and calls
# setMessage, setKey and setTime.
[form]
Size=540,923
BackColor=#99000000

[axBox bxPanel 40,250,460,420]
BackColor=#FFFFFF

[axLabel lbTitle 40,250,460,70]
Text=알림 메시지
FontSize=24
FontStyle=3
Align=1
TextColor=#FFFFFF
BackColor=#1F3B63

[axLabel lbMessage 60,340,420,220]
MultiLine=true
FontSize=20
TextColor=#333333

[axLabel lbTime 60,560,420,30]
FontSize=16
Align=2
TextColor=#888888

[axButton btOk 60,595,420,60]
Text=확인
FontSize=22
FontStyle=3
TextColor=#FFFFFF
BackColor=#1F3B63

[script]
local key = ""

function setMessage(text)
  lbMessage:lu_settext(text)
end

-- the stock code the message is about, if any: the title names it
function setKey(code)
  key = code or ""
  if key ~= "" then
    local name = AxCodeObj:lu_getCodeName(key)
    lbTitle:lu_settext(name ~= "" and name or key)
  end
end

-- HHMMSS or HHMM
function setTime(t)
  if t ~= nil and #t >= 4 then
    lbTime:lu_settext(t:sub(1, 2) .. ":" .. t:sub(3, 4))
  end
end

function btOk_OnClick()
  form:lu_close()
end
