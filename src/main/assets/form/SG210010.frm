# The top form of the institutions/foreigners list: what the list shows and when it was fetched.
[form]
Size=540,220
BackColor=#F4F6F9

[axLabel lbHead 20,20,500,50]
Text=테마별 기관·외국인 순매수
FontSize=28
FontStyle=3
TextColor=#1F3B63

[axLabel lbText 20,75,500,90]
Text=테마에 속한 종목을 기관과 외국인의 순매수 합이 큰 순서로 보여줍니다.\n수량은 오늘 누적 순매수 주식 수입니다.
MultiLine=true
FontSize=20
TextColor=#555555

[axLabel lbTime 20,170,500,40]
FontSize=20
Align=2
TextColor=#888888

[script]
function OnInit()
  lbTime:lu_settext(os.date("%H:%M 기준"))
end

-- InvestorTheme: the page was fetched again
function refresh()
  lbTime:lu_settext(os.date("%H:%M 기준"))
end
