# Push popup 400 (notice): the message body (NUL between lines; its text size kept across runs)
# and a button to its link.
# PushActivity (out of the app) or MainActivity (in the app) opens it and calls the set functions.
[form]
Size=540,923
BackColor=#99000000

[axBox bxCard 30,200,480,520]
BackColor=#FFFFFF

[axLabel lbKind 50,215,290,50]
Text=공지
FontSize=14
FontStyle=3
TextColor=#1F3B63
BackColor=#FFFFFF

[axButton btSmaller 350,215,65,50]
Text=가-

[axButton btLarger 425,215,65,50]
Text=가+

[axObject bnBody 50,270,440,330]
Class=AxBannerView
BackColor=#FFFFFF

[axButton btLink 50,630,215,65]
Text=자세히 보기

[axButton btClose 275,630,215,65]
Text=닫기

[script]
local link = ""

function setMsgBody(v) bnBody:lu_setContents(v, 0) end

function btSmaller_OnClick() bnBody:lu_zoomOut() end
function btLarger_OnClick() bnBody:lu_zoomIn() end

function setLinkUrl(v)
  link = v
  btLink:lu_setvisible(link ~= "")
end

-- the link in a browser: through MainActivity out of the app, at once in it
function btLink_OnClick()
  if AxScriptUtil:lu_isPushActivity() then
    AxScriptUtil:lu_startMainActivity("", "", "", link)
  else
    AxScriptUtil:lu_loadUrl(link)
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
