# The notice popup after the connect chain: the app calls setURL("url,date,seq,flag,title") with
# the newest popup notice (PISOINFO). Ticking "don't show again" keeps its url and date+seq in
# CONNECTNOTICE, so the app does not open it again.
[form]
Size=540,923
BackColor=#99000000

[axBox bxPanel 40,220,460,480]
BackColor=#FFFFFF

[axLabel lbHead 40,220,460,70]
Text=공지사항
FontSize=24
FontStyle=3
Align=1
TextColor=#FFFFFF
BackColor=#1F3B63

[axLabel lbTitle 60,310,420,130]
MultiLine=true
FontSize=24
FontStyle=3
Align=1
TextColor=#333333

[axLabel lbDate 60,440,420,40]
FontSize=18
Align=1
TextColor=#888888

[axButton btLink 60,500,420,60]
Text=자세히 보기
FontSize=22
TextColor=#1F3B63
BackColor=#EEF1F5

[axCheck ckNoMore 60,570,420,50]
Text=다시 보지 않기
FontSize=18

[axButton btClose 60,630,420,60]
Text=닫기
FontSize=22
FontStyle=3
TextColor=#FFFFFF
BackColor=#1F3B63

[script]
local url, seqn = "", ""

function setURL(arg)
  local f = {}
  for v in string.gmatch((arg or "") .. ",", "([^,]*),") do f[#f + 1] = v end
  url = f[1] or ""
  local date = f[2] or ""
  seqn = date .. (f[3] or "")
  -- the title may hold commas
  local title = table.concat(f, ",", 5)
  lbTitle:lu_settext(title)
  if #date == 8 then
    lbDate:lu_settext(date:sub(1, 4) .. "." .. date:sub(5, 6) .. "." .. date:sub(7, 8))
  end
  btLink:lu_setvisible(url ~= "")
end

function btLink_OnClick()
  AxScriptUtil:lu_loadUrl(url)
end

function btClose_OnClick()
  AxCodeObj:lu_setSaveValue("CONNECTNOTICE", "CONNECTNOTICE_NOTODAY", ckNoMore:lu_getchecked() and "1" or "0")
  AxCodeObj:lu_setSaveValue("CONNECTNOTICE", "CONNECTNOTICE_URL", url)
  AxCodeObj:lu_setSaveValue("CONNECTNOTICE", "CONNECTNOTICE_SEQN", seqn)
  form:lu_close()
end
