# A row of the alarm list (SG080000): price (setSise), on/off (setGubn), and the settings summary
# (setOption: code TAB name TAB summary, the stand-in's alarm-list option field).
[form]
Size=510,200
BackColor=#FFFFFF

[axLabel lbName 10,10,300,50]
FontSize=16
FontStyle=3

[axLabel lbCode 320,10,180,50]
Align=2

[axOutput opSise 10,65,240,50]
Attribute=1
FontSize=16

[axCheck ckOn 260,65,240,50]
Text=알림 받기

[axLabel lbOption 10,125,300,65]
FontSize=12

[axButton btEdit 320,130,85,55]
Text=설정

[axButton btDelete 415,130,85,55]
Text=삭제

[axBox bxLine 0,198,510,2]
BackColor=#DDDDDD

[script]
local code = ""
local sise = ""

local function list()
  return tonumber(runtime:lu_pop("ALARM_LIST_VIEW") or "0")
end

function setSise(v)
  sise = v or ""
  opSise:lu_setdata(sise)
end

function setGubn(v)
  ckOn:lu_setchecked(v == "1")
end

function setOption(v)
  local c, n, s = string.match(v or "", "^([^\t]*)\t([^\t]*)\t?(.*)$")
  if c == nil then
    lbOption:lu_settext(v or "")
    return
  end
  code = c
  lbCode:lu_settext(c)
  lbName:lu_settext(n)
  lbOption:lu_settext(s)
  form:lu_trigger(list(), "rowSise", code .. "," .. sise)
end

function ckOn_OnClick(v)
  form:lu_trigger(list(), "rowOnOff", v .. "," .. code)
end

function btEdit_OnClick()
  form:lu_trigger(list(), "rowEdit", code)
end

function btDelete_OnClick()
  form:lu_trigger(list(), "rowDelete", code)
end
