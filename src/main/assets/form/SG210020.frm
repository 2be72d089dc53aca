# The tab bar of the institutions/foreigners list (InvestorTheme's middle form): the theme tabs,
# the page buttons and the column header with the sort keys. It calls the host form (its view id
# is THEME_VIEW_ID) through lu_trigger.
[form]
Size=540,105
BackColor=#FFFFFF

[axTab tbTheme 0,0,400,55]
Tabs=반도체,인터넷·게임,2차전지·바이오
Ids=1,2,3
FontSize=20
FontStyle=3
TextColor=#888888
SelColor=#1F3B63
BackColor=#EEF1F5

[axButton btPrev 400,0,70,55]
Text=이전
FontSize=20
TextColor=#1F3B63
BackColor=#EEF1F5
Visible=false

[axButton btNext 470,0,70,55]
Text=다음
FontSize=20
TextColor=#1F3B63
BackColor=#EEF1F5
Visible=false

[axLabel lbName 0,55,150,50]
Text=종목명
FontSize=20
Margin=10,0,0,0
TextColor=#666666

[axLabel lbPrice 150,55,130,50]
Text=현재가
FontSize=20
Align=2
TextColor=#666666

[axLabel lbOrgan 290,55,115,50]
Text=기관
FontSize=20
Align=2
TextColor=#666666
Click=true

[axLabel lbForeign 415,55,115,50]
Text=외국인
FontSize=20
Align=2
TextColor=#666666
Click=true

[script]
function host()
  return tonumber(runtime:lu_pop("THEME_VIEW_ID")) or 0
end

function tab()
  return tostring(tbTheme:lu_getid() - 1)
end

function tbTheme_OnClick(id)
  form:lu_trigger(host(), "onTab", tostring(id - 1))
end

function btPrev_OnClick()
  form:lu_trigger(host(), "onPrev", "")
end

function btNext_OnClick()
  form:lu_trigger(host(), "onNext", "")
end

function lbOrgan_OnClick()
  form:lu_trigger(host(), "onSort", "1")
end

function lbForeign_OnClick()
  form:lu_trigger(host(), "onSort", "2")
end

-- InvestorTheme: the page's next flag, 0 one page, 1 more after, 2 previous only, 3 both
function setVis(flag)
  btPrev:lu_setvisible(flag == "2" or flag == "3")
  btNext:lu_setvisible(flag == "1" or flag == "3")
end

function loadComplete()
  tbTheme:lu_setid(1)
end

-- InvestorTheme's refresh: the page on screen again
function refresh()
  form:lu_trigger(host(), "onRefresh", tab())
end
