# Screen 800: the user's price alarms (AlarmCodeView). Each row is the sub-form SG080110; a row
# asks this form (lu_trigger) to delete its code, turn it on or off, or edit its settings.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 15,10,380,60]
Text=시세알림
FontSize=20
FontStyle=3

[axLabel lbCount 15,70,510,40]
Text=최대 20종목까지 알림을 받을 수 있습니다.
FontSize=12

[axLabel LABEL0 0,0,0,0]
Visible=false

[axObject ctList 15,115,510,790]
Class=AxListView

[axControl ctrl 0,0,0,0]
Class=AlarmCodeView

[script]
local TR_LIST = "PISBPQRY"
local TR_SET = "PISBPSET"

function OnInit()
  runtime:lu_push("ALARM_LIST_VIEW", tostring(form:lu_getviewid()))
  ctrl:setTRNameSet(TR_SET)
  ctrl:refresh(TR_LIST)
end

-- from the rows
function rowDelete(code) ctrl:deleteCode(code) end
function rowOnOff(data) ctrl:changeGubnData(data) end
function rowEdit(code) ctrl:showAddView(code) end
function rowSise(data)
  local code, price = string.match(data, "^([^,]*),(.*)$")
  if code then runtime:lu_push("ALARM_SISE_" .. code, price) end
end

-- the controller: alarms may be received, so the code's settings open
function showSettingView(code)
  runtime:lu_push("CURRENT_CODE", code)
  form:lu_popup("SG080300", 0, 0, 540, 923)
end

-- the settings popup closed; "Y": saved, so the list is read again
function settingClosed(saved)
  if saved == "Y" then ctrl:refresh(TR_LIST) end
end
