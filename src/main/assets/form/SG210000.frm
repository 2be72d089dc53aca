# Institutions/foreigners (screen 2100): stocks of a theme by institution and foreign net buying,
# five a page (InvestorTheme). The list's header holds the top form SG210010; the tab bar SG210020
# rides over the list and sticks under the title.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 0,0,540,66]
Text=기관외인
FontSize=30
FontStyle=3
Align=1
TextColor=#FFFFFF
BackColor=#1F3B63

[axControl main 0,0,0,0]
Class=InvestorTheme

[script]
function OnInit()
  runtime:lu_push("TR_NAME", "PIROTUJA")
  runtime:lu_push("THEME_VIEW_ID", tostring(form:lu_getviewid()))
  main:setMiddleFormChange("SG210020")
  main:requestTR("0")
end

-- from the tab bar: a theme tab "0".."2", the pages, the sort, a new look at the page
function onTab(tab)
  main:requestTR(tab)
end

function onNext()
  main:next()
end

function onPrev()
  main:Previous()
end

function onSort(col)
  main:sortThemedata(col)
end

function onRefresh(tab)
  main:refreshTR(tab)
end

-- the app's resume (MainActivity triggers it in the screen's view)
function refresh()
  main:refresh()
end
