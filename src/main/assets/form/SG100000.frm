# Stock search (screen 1000): the codes of the recent list, the stock and ETF masters or an
# interest group, filtered by the typed text or the voice search (StockSearchView). A tap on a
# code opens its current-price or index screen.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 0,0,540,66]
Text=종목검색
FontSize=30
FontStyle=3
Align=1
TextColor=#FFFFFF
BackColor=#1F3B63

[axButton btClose 450,8,80,50]
Text=닫기
FontSize=22
TextColor=#FFFFFF

[axTab tabGubn 0,66,540,54]
Tabs=최근,종목,ETF,관심
Ids=1,2,3,4
Select=2
FontSize=24
FontStyle=3
TextColor=#888888
SelColor=#1F3B63
BackColor=#EEF1F5

[axEdit etSearchedText 20,132,420,60]
Hint=종목명 또는 코드
FontSize=24
TextColor=#333333

[axCombo cbGroup 20,132,420,60]
CodeLen=2
FontSize=24
TextColor=#333333
Visible=false

[axImageView ivArrow 400,150,24,24]
Image=icon_combo_arrow.png
Visible=false

[axButton btVoice 450,132,70,60]
BackColor=#EEF1F5

[axImageView ivVoice 473,150,24,24]
Image=icon_voice.png

[axGridEx gxSearchedList 0,202,540,646]
Columns=140,400
ColAlign=0,0
RowHeight=64
FontSize=24
TextColor=#333333
LineColor=#DDDDDD

[axControl main 0,0,0,0]
Class=StockSearchView

[script]
-- the tab the opener asked for (SEARCH_TAB, once), before StockSearchView reads it
local first = tonumber(runtime:lu_pop("SEARCH_TAB") or "")
if first ~= nil then
  tabGubn:lu_setid(first)
  runtime:lu_push("SEARCH_TAB", "")
end

function OnInit()
  main:initializeDataInGrid("PISB1001")
end

-- a group chosen in the interest tab: its codes (PISBGRID tab 2)
function cbGroup_OnChange(index)
  main:requestInterest("PISBGRID")
end

-- the tapped code becomes the current code, then its screen opens
function gxSearchedList_OnClick(row, col)
  local code = gxSearchedList:lu_getitem(row, 0)
  if code ~= "" then
    AxCodeObj:lu_setCode(code)
    main:codeChange(code)
  end
end

function btClose_OnClick()
  form:lu_back()
end
