# Push popup 600 (trade signal): "code TAB name TAB signal price TAB time TAB band low TAB band
# high TAB title TAB", and a button to the stock's chart.
[form]
Size=540,923
BackColor=#99000000

[axBox bxCard 30,220,480,480]
BackColor=#FFFFFF

[axLabel lbKind 50,235,440,50]
Text=매매 신호
FontSize=14
FontStyle=3
TextColor=#1F3B63
BackColor=#FFFFFF

[axObject rtTitle 50,285,440,90]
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

[axLabel lbPrice 50,430,440,50]
FontSize=15
TextColor=#333333
BackColor=#FFFFFF

[axLabel lbBand 50,480,440,50]
FontSize=13
TextColor=#888888
BackColor=#FFFFFF

[axButton btView 50,620,215,65]
Text=차트 보기

[axButton btClose 275,620,215,65]
Text=닫기

[script]
local code = ""

function setPushData(v)
  local f = {}
  for s in string.gmatch(v, "([^\t]*)\t") do f[#f + 1] = s end
  code = f[1] or ""
  rtTitle:lu_setText(f[7] or "")
  lbName:lu_settext((f[2] or "") .. " " .. code)
  local t = f[4] or ""
  if #t >= 4 then t = t:sub(1, 2) .. ":" .. t:sub(3, 4) end
  lbPrice:lu_settext("신호가 " .. (f[3] or "") .. "  " .. t)
  lbBand:lu_settext("밴드 " .. (f[5] or "") .. " ~ " .. (f[6] or ""))
end

-- the stock's chart (screen 901)
function btView_OnClick()
  if AxScriptUtil:lu_isPushActivity() then
    AxScriptUtil:lu_startMainActivity(code, "0901", "", "")
  else
    runtime:lu_push("CURRENT_CODE", code)
    AxScriptUtil:lu_moveMainView(901)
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
