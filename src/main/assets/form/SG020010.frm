# The tab bar of the home list (HomeView's middle form): the four list tabs and the sort header.
# It calls the home form (its view id is HOME_VIEW_ID) through lu_trigger.
[form]
Size=540,96
BackColor=#FFFFFF

[axTab tbList 0,0,540,54]
Tabs=인기,최근,관심,시장
Ids=1,2,3,4
FontSize=24
FontStyle=3
TextColor=#888888
SelColor=#1F3B63
BackColor=#EEF1F5

[axLabel lbSortName 0,54,200,42]
Text=종목명
FontSize=20
Align=0
Margin=20,0,0,0
TextColor=#666666
Click=true

[axLabel lbSortPrice 200,54,160,42]
Text=현재가
FontSize=20
Align=2
TextColor=#666666
Click=true

[axLabel lbSortRate 360,54,160,42]
Text=등락률
FontSize=20
Align=2
TextColor=#666666
Click=true

[script]
function homeView()
  return tonumber(runtime:lu_pop("HOME_VIEW_ID")) or 0
end

-- tab ids 1..4 are the list tabs "0".."3"
function OnInit()
  local tab = runtime:lu_pop("HOME_LIST_TAB")
  if tab == nil or tab == "" or tab == "3" then tab = "0" end
  tbList:lu_setid(tonumber(tab) + 1)
end

function tbList_OnClick(id)
  form:lu_trigger(homeView(), "onTab", tostring(id - 1))
end

function lbSortName_OnClick()
  form:lu_trigger(homeView(), "onSort", "0")
end

function lbSortPrice_OnClick()
  form:lu_trigger(homeView(), "onSort", "1")
end

function lbSortRate_OnClick()
  form:lu_trigger(homeView(), "onSort", "2")
end

-- HomeView's refresh: the list of the chosen tab again
function refresh()
  form:lu_trigger(homeView(), "onTab", tostring(tbList:lu_getid() - 1))
end
