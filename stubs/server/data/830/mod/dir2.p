<?xml version="1.0" encoding="UTF-8"?>
<plist version="1.0">
<array>
<array><string>Unit 1</string><array><string>1</string><string>2</string></array></array>
</array>
</plist>
