# Interest list (screen 400): the quote list without headers (InterestView), its tabs above it and
# the sort buttons under it.
[form]
Size=540,923
BackColor=#FFFFFF

[axTab tbList 0,0,540,45]
Tabs=인기,최근,관심,코스피,코스닥
Ids=1,2,3,4,5
FontSize=22
FontStyle=3
TextColor=#888888
SelColor=#1F3B63
BackColor=#EEF1F5

[axLabel lbSortName 0,727,180,60]
Text=종목명
FontSize=20
Align=1
TextColor=#666666
BackColor=#F4F6F9
Click=true

[axLabel lbSortPrice 180,727,180,60]
Text=현재가
FontSize=20
Align=1
TextColor=#666666
BackColor=#F4F6F9
Click=true

[axLabel lbSortRate 360,727,180,60]
Text=등락률
FontSize=20
Align=1
TextColor=#666666
BackColor=#F4F6F9
Click=true

[axControl main 0,0,0,0]
Class=InterestView

[script]
function OnInit()
  tbList:lu_setid(1)
  main:requestPopularity()
end

-- 1 popular, 2 recent, 3 interest group, 4 KOSPI, 5 KOSDAQ
function tbList_OnClick(id)
  if id == 1 then
    main:requestPopularity()
  elseif id == 2 then
    main:requestRecent()
  elseif id == 3 then
    main:requestInterest()
  elseif id == 4 then
    main:requestKos("3")
  else
    main:requestKos("4")
  end
end

function lbSortName_OnClick()
  main:sortCol("0")
end

function lbSortPrice_OnClick()
  main:sortCol("1")
end

function lbSortRate_OnClick()
  main:sortCol("2")
end

-- the app's resume (MainActivity triggers it in the screen's view): the tab's list again
function refresh()
  tbList_OnClick(tbList:lu_getid())
end
