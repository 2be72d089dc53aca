# Screen 4: the permission guide, shown at start while a permission the app needs is missing.
# The button asks for them (the host's requestAppPermissions, request 1001); when all are
# granted the app goes on with its start, otherwise it closes.
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 0,60,540,70]
Text=앱 접근 권한 안내
FontSize=30
FontStyle=3
Align=1
TextColor=#1F3B63

[axLabel lbInfo 30,150,480,90]
Text=StockSignal 서비스 이용을 위해\n아래 권한의 허용이 필요합니다.
MultiLine=true
FontSize=20
Align=1
TextColor=#444444

[axBox bxLine 30,260,480,2]
BackColor=#DDDDDD

[axLabel lbPhone 30,290,480,40]
Text=전화 (필수)
FontSize=22
FontStyle=3
TextColor=#333333

[axLabel lbPhoneText 30,330,480,60]
Text=휴대폰 번호와 기기 정보로 가입 여부를 확인합니다.
MultiLine=true
FontSize=18
TextColor=#666666

[axLabel lbAccount 30,410,480,40]
Text=주소록 / 계정 (필수)
FontSize=22
FontStyle=3
TextColor=#333333

[axLabel lbAccountText 30,450,480,60]
Text=기기의 Google 계정으로 사용자를 구분합니다.
MultiLine=true
FontSize=18
TextColor=#666666

[axLabel lbStorage 30,530,480,40]
Text=저장공간 (필수)
FontSize=22
FontStyle=3
TextColor=#333333

[axLabel lbStorageText 30,570,480,60]
Text=화면 자료와 기기 인증 키를 저장합니다.
MultiLine=true
FontSize=18
TextColor=#666666

[axButton btOk 30,780,480,80]
Text=확인
FontSize=26
FontStyle=3
TextColor=#FFFFFF
BackColor=#1F3B63

[script]
function btOk_OnClick()
  AxScriptUtil:lu_checkPermission()
end
