# Push popup 110 (stock alarm): the message, the stock and its price with an arrow.
[form]
Size=540,923
BackColor=#99000000

[axBox bxCard 30,220,480,480]
BackColor=#FFFFFF

[axLabel lbKind 50,235,440,50]
Text=종목 알림
FontSize=14
FontStyle=3
TextColor=#1F3B63
BackColor=#FFFFFF

[axObject rtContext 50,285,440,90]
Class=AxRichText
Data=UseMultiLine=true:MaxLine=2:Gravity=left|center
FontSize=16
FontStyle=3
TextColor=#333333
BackColor=#FFFFFF

[axLabel lbName 50,380,440,50]
FontSize=15
TextColor=#333333
BackColor=#FFFFFF

[axObject siPrice 50,430,440,60]
Class=AxSideImg
Data=UpImgName=icon_up.png:DownImgName=icon_down.png:ImgWidth=20:ImgHeight=20
FontSize=18
FontStyle=3
TextColor=#333333
BackColor=#FFFFFF

[axButton btView 50,620,215,65]
Text=종목 보기

[axButton btClose 275,620,215,65]
Text=닫기

[script]
local code, curr, diff, rate = "", "", "", ""
-- the change is a sign code and the amount (as PushNotifier reads it); numbers get thousands separators
local arrows = { ["1"] = "↑", ["2"] = "▲", ["3"] = " ", ["4"] = "↓", ["5"] = "▼", ["0"] = " ", ["+"] = "▲", ["-"] = "▼" }

function comma(v)
  return (v:reverse():gsub("(%d%d%d)", "%1,"):reverse():gsub("^([+-]?),", "%1"))
end

function showPrice()
  siPrice:lu_setText(comma(curr) .. "  " .. (arrows[diff:sub(1, 1)] or "") .. comma(diff:sub(2)) .. "  " .. rate .. "%", rate)
end

function setContext(v) rtContext:lu_setText(v) end
function setName(v) lbName:lu_settext(v) end
function setCode(v) code = v end
function setCurr(v) curr = v showPrice() end
function setDiff(v) diff = v showPrice() end
function setRate(v) rate = v showPrice() end

-- the quote screen of the stock
function btView_OnClick()
  openStock("0300", "1")
end

function openStock(view, tab)
  if AxScriptUtil:lu_isPushActivity() then
    AxScriptUtil:lu_startMainActivity(code, view, tab, "")
  else
    runtime:lu_push("CURRENT_CODE", code)
    AxScriptUtil:lu_moveMainView(tonumber(view))
    form:lu_close()
  end
end

function btClose_OnClick()
  if AxScriptUtil:lu_isPushActivity() then
    AxScriptUtil:lu_exitPushActivity()
  else
    form:lu_close()
  end
end
